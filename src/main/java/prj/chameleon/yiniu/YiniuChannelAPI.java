/*
 * Bridges the chameleon channel interface to the GALBEVIA singleton. init, login, buy and exit
 * each store their cb and then start the SDK call. The SDK answers later through the
 * GALBEVIAListener methods here, which turn each answer into a numeric code on the stored cb.
 * uploadUserData keeps the role JSON that logout and buy read back, so it must run before them.
 * Activity lifecycle events are forwarded to GALBEVIA, in most cases before super.
 */
package prj.chameleon.yiniu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ijunhai.sdk.common.util.Log;
import com.galbevia.game.GALBEVIA;
import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

/**
 * Adapts the channel API to GALBEVIA. This object is the GALBEVIA listener and forwards each callback to
 * the cb saved by the matching call.
 */
public class YiniuChannelAPI extends SingleSDKChannelAPI.SingleSDK implements GALBEVIAListener {

    /**
     * Each field is null until its matching call sets it, and the next call of the same kind
     * replaces it. The listener methods dereference these fields, so the call must come before the
     * answer.
     */
    private IDispatcherCb initCb;
    private IDispatcherCb loginCb;
    private IDispatcherCb payCb;
    private IDispatcherCb exitCb;

    /**
     * Last role data from uploadUserData, which logout and buy read. Empty until then, so before
     * any upload they find no role keys and take their JSONException paths.
     */
    private JSONObject uploadParams = new JSONObject();

    @Override
    public void initCfg() {
        super.initCfg();
        // RATE is read as a string. If the key is missing, config.rate keeps whatever it held
        // before and the exception is only logged.
        JSONObject cfg = getConfigJson();
        try {
            config.rate = cfg.getString("RATE");
            Log.d("亿牛 商品兑换比率rate : " + config.rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity act, boolean isDebug, IDispatcherCb cb) {
        Log.d("yiniu init");
        this.initCb = cb;
        // The listener is registered before initSDK so that the init result reaches onInitSuccess
        // or onInitFail.
        GALBEVIA.getInstance().setYNGameListener(this);
        GALBEVIA.getInstance().initSDK(act);

    }

    @Override
    public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("yiniu login");
        super.login(act, cb, accountActionListener);
        this.loginCb = cb;
        GALBEVIA.getInstance().login(act);
    }

    @Override
    public void logout(Activity act, IDispatcherCb cb) {
        Log.d("yiniu logout");
        GALBEVIARoleInfo info = new GALBEVIARoleInfo();
        // Any missing key skips roleExit; cb fires either way.
        try {
            info.serverId = uploadParams.getString("serverID");
            info.serverName = uploadParams.getString("serverName");
            info.roleId = uploadParams.getString("roleID");
            info.roleName = uploadParams.getString("roleName");
            info.roleLevel = uploadParams.getInt("roleLevel");
            info.roleType = "无";
            // getString throws when partyName is absent, but an empty value becomes "无".
            if (TextUtils.isEmpty(uploadParams.getString("partyName"))) {
                info.partyName = "无";
            } else {
                info.partyName = uploadParams.getString("partyName");
            }
            info.vipLevel = String.valueOf(uploadParams.getInt("vipLevel"));
            info.balance = String.valueOf(uploadParams.getInt("balance"));
            // The org.json getInt and getLong accept a number or a numeric string and throw
            // otherwise. Any throw here skips roleExit.
            info.roleCTime = uploadParams.getLong("role_create_time");
            info.rolechangeTime = uploadParams.getLong("role_update_time");
            GALBEVIA.getInstance().roleExit(act, info);
            Log.d("yiniu logout success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.onFinished(22, null);
    }

    @Override
    public void charge(Activity act, String orderId, String roleId, String roleName, String serverId,
                       String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange,
                       String notifyUrl, IDispatcherCb cb) {

    }

    @Override
    public void buy(Activity act, String orderId, String roleId, String roleName, String serverId,
                    String productName, String productID, String payInfo, int productCount, int realPayMoney,
                    String notifyUrl, IDispatcherCb cb) {
        Log.d("yiniu buy");
        this.payCb = cb;

        try {
            GALBEVIAPayInfo info = new GALBEVIAPayInfo();
            info.orderId = orderId;
            // realPayMoney is passed through unchanged, in whatever unit the caller uses.
            info.amount = realPayMoney;
            info.productId = productID;
            info.productName = productName;
            info.productDesc = payInfo;
            // A missing role key means pay never starts and cb gets the pay failure code.
            info.roleLevel = uploadParams.getInt("roleLevel");
            info.roleId = uploadParams.getString("roleID");
            info.roleName = uploadParams.getString("roleName");
            info.serverId = uploadParams.getString("serverID");
            info.serverName = uploadParams.getString("serverName");
            info.currencyName = productName;
            info.vipLevel = String.valueOf(uploadParams.getInt("vipLevel"));
            info.balance = String.valueOf(uploadParams.getInt("balance"));
            // Unlike uploadUserData and logout, an empty partyName is sent as is, with no "无"
            // default.
            info.partyName = uploadParams.getString("partyName");
            // This is the RATE string read in initCfg.
            info.ratio = config.rate;
            info.ext = "无";

            GALBEVIA.getInstance().pay(act, info);
            Log.d("yiniu ratio = " + config.rate);
        } catch (JSONException e) {
            e.printStackTrace();
            // This is the same code onPayFail sends, so the caller cannot tell missing role data
            // from an SDK payment failure.
            cb.onFinished(11, null);
        }
    }

    @Override
    public void exit(Activity act, IDispatcherCb cb) {
        Log.d("yiniu exit");
        this.exitCb = cb;
        GALBEVIA.getInstance().exitGame(act);
    }

    @Override
    public void uploadUserData(Activity act, JSONObject pInfo) {
        Log.d("yiniu uploadUserData");
        super.uploadUserData(act, pInfo);
        // The object is stored before any key is read. A pInfo missing fields still replaces the
        // earlier role data, and later logout and buy calls then fail on those fields.
        uploadParams = pInfo;
        try {
            GALBEVIARoleInfo info = new GALBEVIARoleInfo();
            info.serverId = pInfo.getString("serverID");
            info.serverName = pInfo.getString("serverName");
            info.roleId = pInfo.getString("roleID");
            info.roleName = pInfo.getString("roleName");
            info.roleLevel = pInfo.getInt("roleLevel");
            info.roleType = "无";
            if (TextUtils.isEmpty(pInfo.getString("partyName"))) {
                info.partyName = "无";
            } else {
                info.partyName = pInfo.getString("partyName");
            }
            info.vipLevel = String.valueOf(pInfo.getInt("vipLevel"));
            info.balance = String.valueOf(pInfo.getInt("balance"));
            info.roleCTime = pInfo.getLong("role_create_time");
            info.rolechangeTime = pInfo.getLong("role_update_time");

            // For example, action 2 calls createRole. A value other than 1, 2 or 3 sends nothing,
            // though the data is still stored above.
            int action = pInfo.getInt("action");
            if (action == 1) {
                GALBEVIA.getInstance().enterGame(act, info);
            } else if (action == 2) {
                GALBEVIA.getInstance().createRole(act, info);
            } else if (action == 3) {
                GALBEVIA.getInstance().levelChange(act, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(String msg) {
        Log.d("yiniu login success:msg :" + msg);
        userInfo = new UserInfo();
        try {
            JSONObject object = new JSONObject(msg);
            userInfo.uid = object.getString("userid");
            // Only userid and sessionid come from the SDK JSON, and name is the fixed literal. If
            // parsing fails, loginCb is never called.
            userInfo.name = "name";
            userInfo.sessionID = object.getString("sessionid");
            //拼装登录结果
            JSONObject data = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
            Log.d("yiniu userInfo: " + userInfo);
            loginCb.onFinished(0, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginCancel() {
        Log.d("yiniu login cancel");
        // Cancel and failure both report code 4, so the caller cannot tell them apart.
        loginCb.onFinished(4, null);

    }

    @Override
    public void onLoginFail() {
        Log.d("yiniu login fail");
        loginCb.onFinished(4, null);
    }

    @Override
    public void onInitSuccess() {
        Log.d("yiniu init success");
        initCb.onFinished(0, null);
    }

    @Override
    public void onInitFail(String code) {
        Log.d("yiniu init fail");
        // The SDK's code argument is ignored, and every init failure reports 8.
        initCb.onFinished(8, null);
    }

    @Override
    public void onPayCancel() {
        Log.d("yiniu pay cancel");
        payCb.onFinished(12, null);
    }

    @Override
    public void onPaySuccess() {
        Log.d("yiniu pay success");
        payCb.onFinished(0, null);
    }

    @Override
    public void onPayFail() {
        Log.d("yiniu pay fail");
        payCb.onFinished(11, null);
    }

    @Override
    public void onExitGame() {
        Log.d("yiniu onExitGame");
        try {
            // The exit payload carries msg, content 32 and an empty extra, and it is sent with
            // code 25.
            JSONObject dt = new JSONObject();
            dt.put("msg", "退出游戏");
            dt.put("content", 32);
            dt.put("extra", "");
            exitCb.onFinished(25, dt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutSuccess() {
        Log.d("yiniu onLogoutSuccess");
        // An SDK-side logout goes to the inherited accountActionListener, not to any stored cb.
        accountActionListener.onAccountLogout();
    }

    @Override
    public void onPause(Activity act) {
        // GALBEVIA sees each lifecycle event before the superclass.
        GALBEVIA.getInstance().onPause(act);
        super.onPause(act);
    }

    @Override
    public void onResume(Activity act, IDispatcherCb cb) {
        GALBEVIA.getInstance().onResume(act);
        super.onResume(act, cb);
    }

    @Override
    public void onStart(Activity act) {
        GALBEVIA.getInstance().onStart(act);
        super.onStart(act);
    }

    @Override
    public void onStop(Activity act) {
        GALBEVIA.getInstance().onStop(act);
        super.onStop(act);
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        GALBEVIA.getInstance().onNewIntent(intent, act);
        super.onNewIntent(act, intent);
    }

    @Override
    public void onRestart(Activity act) {
        GALBEVIA.getInstance().onRestart(act);
        super.onRestart(act);
    }

    @Override
    public void onDestroy(Activity act) {
        GALBEVIA.getInstance().onDestroy(act);
        super.onDestroy(act);
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // Here the order is reversed: super runs first, then GALBEVIA.
        super.onActivityResult(act, requestCode, resultCode, data);
        GALBEVIA.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }
}
