/*
 * Prints one session through the adapter's framework calls: config, init, login, two role uploads,
 * a purchase, logout, an account switch from the SDK side and exit. After each step, printOutcome
 * waits for the SDK, leaves any pay page the step opened and prints the new toasts and dialogs.
 * The cb lambda prints each code and its data as they arrive, so the output shows every step's
 * results in order.
 */
package prj.chameleon.yiniu;

import android.app.Activity;

import com.galbevia.game.GALBEVIA;
import com.galbevia.game.RunSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.chameleon.channelapi.IDispatcherCb;

/**
 * Not a test: the README's adapter example. Does the channel framework's part under Robolectric:
 * hands YiniuChannelAPI its config and calls it as the framework does, printing each cb code and its
 * data. The server replacement must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class YiniuExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IDispatcherCb cb = (code, data) -> System.out.println("  cb " + code + " " + data);
        YiniuChannelAPI adapter = new YiniuChannelAPI();
        adapter.setConfigJson(new JSONObject().put("RATE", "10").put("CHANNEL_ID", "yiniu"));
        adapter.initCfg();
        System.out.println("initCfg: rate " + adapter.config.rate);
        System.out.println("init");
        adapter.init(activity, false, cb);
        RunSupport.printOutcome(activity);
        System.out.println("login");
        adapter.login(activity, cb, () -> System.out.println("  onAccountLogout"));
        RunSupport.printOutcome(activity);
        JSONObject role = new JSONObject().put("serverID", "1001").put("serverName", "1服")
                .put("roleID", "r1").put("roleName", "角色").put("roleLevel", 10).put("partyName", "")
                .put("vipLevel", 1).put("balance", 100).put("role_create_time", 1488853527111L)
                .put("role_update_time", 1488855527222L);
        System.out.println("uploadUserData action 1");
        // put returns role itself, so role keeps action 1 afterwards.
        adapter.uploadUserData(activity, role.put("action", 1));
        RunSupport.printOutcome(activity);
        System.out.println("uploadUserData action 3");
        // The toString copy lets action 3 and level 11 be set without changing the object already
        // passed for action 1.
        adapter.uploadUserData(activity, new JSONObject(role.toString()).put("action", 3).put("roleLevel", 11));
        RunSupport.printOutcome(activity);
        System.out.println("buy");
        // The order id includes the current time, so each run sends a new one.
        adapter.buy(activity, "cp" + System.currentTimeMillis(), "r1", "角色", "1001", "钻石", "p1", "60钻石", 1, 6, "", cb);
        RunSupport.printOutcome(activity);
        System.out.println("logout");
        adapter.logout(activity, cb);
        RunSupport.printOutcome(activity);
        System.out.println("switch account in the SDK");
        // No printOutcome follows here, because the listener prints onAccountLogout itself.
        GALBEVIA.getInstance().logout(activity);
        System.out.println("exit");
        adapter.exit(activity, cb);
    }
}
