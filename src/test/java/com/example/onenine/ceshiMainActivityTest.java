/*
 * Robolectric tests that drive the demo screen by pressing its buttons. They check toasts, logs,
 * stored preferences and the records of one SdkServer started for the whole class. Every test
 * opens a fresh ceshiMainActivity with channel.uid 10001 and channel.token token10001 set as
 * system properties, then waits with RunSupport.settle so background work finishes before any
 * assertion. Tests steer outcomes by changing those properties, the package meta-data, an order's
 * paid state or LogUtil.ISDEBUGUSER. close() restores the shared static and property state so that
 * one test cannot affect the next.
 */
package com.example.onenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbevia.game.LogUtil;
import com.galbevia.game.RunSupport;
import com.galbevia.game.lib.util.ConstantData;
import com.galbevia.game.lib.util.ResourceUtil;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.galbevia.game.lib.util.WebViewActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The demo screen's jobs, pressed as a user would against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ceshiMainActivityTest {
    /**
     * Static so one server serves every test. Tests read its orders and reports records directly.
     */
    private static SdkServer server;
    private ActivityController<ceshiMainActivity> controller;
    private ceshiMainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(SdkServer.loadSettings()).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() {
        // Set before the activity is built, so that init and any later login see them.
        System.setProperty("channel.uid", "10001");
        System.setProperty("channel.token", "token10001");
        controller = Robolectric.buildActivity(ceshiMainActivity.class).setup();
        activity = controller.get();
        // Lets the init started by the screen finish first, which the init test relies on.
        RunSupport.settle();
    }

    @After
    public void close() {
        System.clearProperty("channel.uid");
        System.clearProperty("channel.token");
        // The flag is static and outlives the activity, so it is reset after every test.
        LogUtil.ISDEBUGUSER = false;
    }

    private void press(String text) {
        RunSupport.findButton(activity.getWindow().getDecorView(), text).performClick();
        // Waits for the background work each button starts before the caller asserts.
        RunSupport.settle();
    }

    private String loginMessage() {
        // Returns the text after the prefix of the first success toast, or null if login never
        // succeeded.
        for (String toast : RunSupport.toasts()) {
            if (toast.startsWith("登录成功 =")) {
                return toast.substring("登录成功 =".length());
            }
        }
        return null;
    }

    @Test
    public void initStoresTheServerOptions() throws Exception {
        assertTrue(RunSupport.toasts().contains("初始化成功"));
        // Mode 0 is MODE_PRIVATE, the same file TelephoneUtils uses. The test expects both the
        // timepay code and the option paytype to be "1".
        SharedPreferences data = activity.getSharedPreferences("galbevia_data", 0);
        assertEquals("1", data.getString(ConstantData.GALBEVIA_TIMEPAY_CODE, null));
        assertEquals("1", new JSONObject(data.getString(ConstantData.GALBEVIA_OPTION, "{}")).getString("paytype"));
    }

    @Test
    public void initFailsWithoutGameId() {
        // Removes the game id entry from the package meta-data before init is pressed again; the
        // test expects the failure toast.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("GALBEVIA_GAMEID");
        press("初始化");
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksTheAccountAtTheServer() throws Exception {
        press("登录");
        JSONObject msg = new JSONObject(loginMessage());
        assertEquals("10001", msg.getString("userid"));
        assertTrue(msg.getInt("uid") > 0);
        assertTrue(msg.getString("sessionid").length() > 0);
        // A successful login is expected to show no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // The same uid with a wrong token must be refused by the server.
        System.setProperty("channel.token", "wrong");
        press("登录");
        assertTrue(RunSupport.toasts().contains("登录失败"));

        // With no channel uid, login must end without any new toast, so the toast count stays the
        // same.
        System.clearProperty("channel.uid");
        int shown = RunSupport.toasts().size();
        press("登录");
        assertEquals(shown, RunSupport.toasts().size());
    }

    @Test
    public void debugUserGetsSimulatedUidAndPaysAsTheRealUser() throws Exception {
        LogUtil.ISDEBUGUSER = true;
        press("登录");
        String deviceId = TelephoneUtils.getDeviceId(activity);
        // The debug account shows the game "test" plus the first six characters of the device id.
        assertEquals("test" + deviceId.substring(0, 6), new JSONObject(loginMessage()).getString("userid"));
        press("支付");
        WebViewActivity page = RunSupport.openPayPage(activity);
        // Even so, the order stored at the server must carry the real userid 10001.
        assertEquals("10001", server.orders.get(page.getIntent().getStringExtra("orderId")).getString("userid"));
    }

    @Test
    public void payOpensThePayPageAndReportsAnUnpaidOrder() throws Exception {
        press("登录");
        press("支付");
        WebViewActivity page = RunSupport.openPayPage(activity);
        String orderId = page.getIntent().getStringExtra("orderId");
        // The pay button is expected to order product 101 and to show the name 商品名称 as the page
        // title.
        assertEquals("101", server.orders.get(orderId).getString("productid"));
        assertEquals("商品名称", ((TextView) page.findViewById(ResourceUtil.getId(page, "galbevia_pay_title"))).getText().toString());
        WebView webView = page.findViewById(ResourceUtil.getId(page, "galbevia_pay_webView"));
        // The page loads the server's pay page for the order id it was given.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/paypage?orderid=" + orderId));
        // The order was never marked paid, so leaving the page must report a failed payment.
        RunSupport.leavePayPage(page);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOnThePayPageReportsAPaidOrder() {
        press("登录");
        press("支付");
        WebViewActivity page = RunSupport.openPayPage(activity);
        server.markPaid(page.getIntent().getStringExtra("orderId"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key is sent twice; the assertions below expect the page to finish and report a
        // paid order.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AtomicBoolean queried = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks in submission order. Once this marker has run, the payment
        // query queued before it has also run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> queried.set(true));
        RunSupport.await(queried::get);
        RunSupport.await(page::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Exactly one entry under the "Tracking" tag is expected for the paid order.
        assertEquals(1, ShadowLog.getLogsForTag("Tracking").size());
    }

    @Test
    public void payPageAsksForWeixinWhenNoAppTakesIt() {
        press("登录");
        press("支付");
        WebViewActivity page = RunSupport.openPayPage(activity);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = page.findViewById(ResourceUtil.getId(page, "galbevia_pay_webView"));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAfterSwitchingAccountIsRefused() {
        press("登录");
        press("切换账号");
        press("支付");
        // After logout the pay request carries a null userid. No pay page may open, and the game
        // must see a failed payment.
        assertNull(RunSupport.openPayPage(activity));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitButtonAndBackKeyFinishTheScreen() {
        press("退出");
        assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A second screen checks the back-key path separately, because the first screen has
        // already finished.
        ceshiMainActivity other = Robolectric.buildActivity(ceshiMainActivity.class).setup().get();
        RunSupport.settle();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void roleButtonsReportTheirEventCodes() throws Exception {
        int before = server.reports.size();
        press("选择区服上传");
        press("创建角色上传");
        press("进入游戏上传");
        press("角色升级上传");
        press("角色升级上传");
        press("退出游戏上传");
        List<JSONObject> sent = server.reports.subList(before, server.reports.size());
        // Six presses are expected to produce only five reports, so one of the buttons sends
        // nothing. The expected actions line up with GALBEVIA's event codes: create 2, enter 1,
        // two level-ups 3, exit 4. The level is expected to rise 101 → 102 → 103, with one step
        // per level-up.
        int[] actions = {2, 1, 3, 3, 4};
        int[] levels = {101, 101, 102, 103, 103};
        assertEquals(actions.length, sent.size());
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], sent.get(i).getInt("action"));
            assertEquals(levels[i], sent.get(i).getInt("level"));
            assertEquals("1340012011", sent.get(i).getString("roleid"));
        }
    }

    @Test
    public void rotationIsHandedToTheSdkAndLogged() {
        // After each rotation the test expects a "横屏" or "竖屏" log line from the screen. In
        // landscape it also expects the SDK's own configuration-change log.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNotNull(lastLog("横屏"));
        assertNotNull(lastLog("GALBEVIA onConfigurationChanged"));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertNotNull(lastLog("竖屏"));
    }

    /**
     * Returns the last log message starting with the prefix, or null if no message does.
     */
    private static String lastLog(String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }
}
