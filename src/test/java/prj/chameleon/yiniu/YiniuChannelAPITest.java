/*
 * Drives YiniuChannelAPI as the channel framework would. load hands it config, initCfg and init
 * before every test, then each test makes framework calls and checks the codes passed to cb and
 * what SdkServer recorded. Every cb call appends to codes and data together, so lastCode and the
 * last data entry describe the latest report. Sign-in comes from the channel.uid and channel.token
 * system properties: load sets a working pair and signOut clears them. The account listener passed
 * at login adds -1 to codes, so a logout started from the SDK shows up among the cb codes.
 */
package prj.chameleon.yiniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galbevia.game.GALBEVIA;
import com.galbevia.game.RunSupport;
import com.galbevia.game.lib.util.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import sdkserver.SdkServer;

/** The channel adapter's jobs, called as the channel framework calls them. */
@RunWith(RobolectricTestRunner.class)
public class YiniuChannelAPITest {
    private static SdkServer server;
    /**
     * codes is also written by the login listener, whose -1 entries add nothing to data. After
     * such an entry, the two lists no longer line up index by index.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();
    private final IDispatcherCb cb = new IDispatcherCb() {
        public void onFinished(int retCode, JSONObject result) {
            codes.add(retCode);
            data.add(result);
        }
    };
    private Activity activity;
    private YiniuChannelAPI adapter;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(SdkServer.loadSettings()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void load() throws Exception {
        System.setProperty("channel.uid", "10002");
        System.setProperty("channel.token", "token10002");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new YiniuChannelAPI();
        // RATE and CHANNEL_ID are the config keys given to the adapter. The channel id yiniu comes
        // back in the login response.
        adapter.setConfigJson(new JSONObject().put("RATE", "10").put("CHANNEL_ID", "yiniu"));
        adapter.initCfg();
        adapter.init(activity, false, cb);
        // settle lets init's reply arrive, so every test starts with 0 as the last code.
        RunSupport.settle();
    }

    @After
    public void signOut() {
        System.clearProperty("channel.uid");
        System.clearProperty("channel.token");
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been reported yet.
     */
    private int lastCode() {
        return codes.get(codes.size() - 1);
    }

    /**
     * Builds the same role every time, with only action and level varying. Actions 1 and 3 are
     * reported to the server. Action 0 sends no report, but its role is what later buy and logout
     * calls use.
     */
    private static JSONObject role(int action, int level) throws Exception {
        return new JSONObject().put("serverID", "s9").put("serverName", "九服").put("roleID", "r9")
                .put("roleName", "阿九").put("roleLevel", level).put("partyName", "").put("vipLevel", 3)
                .put("balance", 50).put("role_create_time", 1L).put("role_update_time", 2L)
                .put("action", action);
    }

    private void login() {
        adapter.login(activity, cb, new IAccountActionListener() {
            public void onAccountLogout() {
                codes.add(-1);
            }
        });
        RunSupport.settle();
    }

    @Test
    public void initCfgKeepsTheRate() throws Exception {
        assertEquals("10", adapter.config.rate);
        // A second initCfg with no RATE leaves the rate from the first config in place.
        adapter.setConfigJson(new JSONObject());
        adapter.initCfg();
        assertEquals("10", adapter.config.rate);
    }

    @Test
    public void initReportsZeroOrEightWithoutGameId() {
        assertEquals(0, lastCode());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("GALBEVIA_GAMEID");
        // The 8 is asserted without a settle, so init reports the missing game id synchronously.
        adapter.init(activity, false, cb);
        assertEquals(8, lastCode());
    }

    @Test
    public void loginHandsOnTheLoginResponseOrFour() throws Exception {
        login();
        assertEquals(0, lastCode());
        JSONObject response = data.get(data.size() - 1);
        assertEquals("10002", response.getString("uid"));
        assertTrue(response.getString("sessionid").length() > 0);
        assertEquals("yiniu", response.getString("channel"));

        // A wrong token, and then no uid at all (which ChannelSignIn reports as a cancel), both
        // give 4.
        System.setProperty("channel.token", "wrong");
        login();
        assertEquals(4, lastCode());
        System.clearProperty("channel.uid");
        login();
        assertEquals(4, lastCode());
    }

    @Test
    public void uploadUserDataReportsActionsOneToThree() throws Exception {
        // reports is the server's list of role reports, shared by all tests. Counting from before
        // keeps earlier tests' reports out of the check.
        int before = server.reports.size();
        adapter.uploadUserData(activity, role(1, 20));
        RunSupport.settle();
        adapter.uploadUserData(activity, role(3, 21));
        RunSupport.settle();
        adapter.uploadUserData(activity, role(0, 22));
        RunSupport.settle();
        assertEquals(before + 2, server.reports.size());
        assertEquals(1, server.reports.get(before).getInt("action"));
        assertEquals(3, server.reports.get(before + 1).getInt("action"));
        assertEquals(21, server.reports.get(before + 1).getInt("level"));
        // An empty partyName reaches the server as 无, and roleLevel is sent as level.
        assertEquals("无", server.reports.get(before + 1).getString("partyname"));
    }

    @Test
    public void buyPaysWithTheKeptRoleAndRate() throws Exception {
        login();
        // Before any role is kept, buy answers 11 synchronously. After role(0, 30), the order
        // carries that role's level and the configured rate as ratio. Leaving the pay page also
        // ends in 11.
        adapter.buy(activity, "cp8", "r9", "阿九", "s9", "钻石", "p9", "60钻石", 1, 6, "", cb);
        assertEquals(11, lastCode());
        adapter.uploadUserData(activity, role(0, 30));
        adapter.buy(activity, "cp9", "r9", "阿九", "s9", "钻石", "p9", "60钻石", 1, 6, "", cb);
        RunSupport.settle();
        WebViewActivity page = RunSupport.openPayPage(activity);
        // The pay page's orderId extra is the key into the server's orders map.
        JSONObject order = server.orders.get(page.getIntent().getStringExtra("orderId"));
        assertEquals("r9", order.getString("roleid"));
        assertEquals(30, order.getInt("level"));
        assertEquals("10", order.getString("ratio"));
        RunSupport.leavePayPage(page);
        assertEquals(11, lastCode());
    }

    @Test
    public void logoutReportsTheRoleExitAndSwitchReachesTheAccountListener() throws Exception {
        login();
        // Logout with no kept role answers 22 at once. After a role has been kept, logout first
        // reports action 4 for it, and 22 comes once that report settles.
        adapter.logout(activity, cb);
        assertEquals(22, lastCode());
        adapter.uploadUserData(activity, role(0, 40));
        int before = server.reports.size();
        adapter.logout(activity, cb);
        RunSupport.settle();
        assertEquals(22, lastCode());
        assertEquals(4, server.reports.get(before).getInt("action"));
        assertEquals("r9", server.reports.get(before).getString("roleid"));
        // A logout started on the SDK side reaches the listener given at login, which records -1
        // without any settle.
        GALBEVIA.getInstance().logout(activity);
        assertEquals(-1, lastCode());
    }

    @Test
    public void exitReportsTwentyFive() throws Exception {
        adapter.exit(activity, cb);
        assertEquals(25, lastCode());
        assertEquals("{\"msg\":\"退出游戏\",\"content\":32,\"extra\":\"\"}", data.get(data.size() - 1).toString());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheFramework() {
        // Every lifecycle call must log twice: under GALBEVIA's tag, and under channelapi through
        // the SingleSDK base method.
        adapter.onPause(activity);
        adapter.onResume(activity, cb);
        adapter.onStart(activity);
        adapter.onStop(activity);
        adapter.onNewIntent(activity, new Intent());
        adapter.onRestart(activity);
        adapter.onDestroy(activity);
        adapter.onActivityResult(activity, 1, 0, null);
        for (String call : new String[] {"onPause", "onResume", "onStart", "onStop", "onNewIntent",
                "onRestart", "onDestroy", "onActivityResult"}) {
            assertTrue(call, logged("GALBEVIA", "GALBEVIA " + call));
            assertTrue(call, logged("channelapi", "SingleSDK " + call));
        }
    }

    /**
     * True when any line logged under tag equals msg exactly.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
