/*
 * The game's single entry point. It turns init, login, logout, pay and role reports into requests
 * made through Util, and reports every outcome to the one listener set by setYNGameListener. Login
 * first runs the channel sign-in, then has the server check the returned credentials. On success
 * it keeps the server's userid in mUserId, which later pay requests and role reports send along.
 * Logout clears that id, so until the next successful login those calls carry null. The listener
 * must be set before any other call, because every path calls it without a null check; the
 * lifecycle hooks only log.
 */
package com.galbevia.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.callback.OneNineGameCallback;
import com.galbevia.game.lib.util.Util;
import com.galbevia.game.lib.util.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import channel.signin.ChannelSignIn;

/**
 * SDK 入口, 各结果回调给 setYNGameListener 设置的监听
 */
public class GALBEVIA {
    /**
     * Created eagerly when the class loads. Every caller of getInstance gets this same object, so
     * mListener and mUserId are shared across the whole app.
     */
    private static GALBEVIA instance = new GALBEVIA();
    private GALBEVIAListener mListener;
    /**
     * 登录成功后的 userid, 切换账号后为 null
     */
    private String mUserId;

    public static GALBEVIA getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier listener. pay later hands whichever listener is current at that moment
     * to WebViewActivity.
     */
    public void setYNGameListener(GALBEVIAListener listener) {
        mListener = listener;
    }

    /**
     * 初始化, 清单里没有游戏 id 时服务端无法识别游戏, 回调初始化失败
     *
     * @param context
     */
    public void initSDK(Context context) {
        // A null id or the literal "0" both count as unconfigured. In either case Util.init is
        // never reached, and the game gets onInitFail with a fixed reason text.
        String gameId = Util.getGameId(context);
        if (gameId == null || "0".equals(gameId)) {
            mListener.onInitFail("GALBEVIA_GAMEID 未配置");
            return;
        }
        // onInitSuccess follows as soon as Util.init returns; this method waits on no result of
        // its own.
        Util.init(context);
        mListener.onInitSuccess();
    }

    /**
     * 渠道登录后由服务端校验
     *
     * @param context
     */
    public void login(final Context context) {
        // Login has two stages. A cancel in the channel sign-in ends at onLoginCancel without
        // contacting the server; only a completed sign-in passes uid, token, sessionId and name on
        // to Util.checkLogin.
        ChannelSignIn.login(context, new ChannelSignIn.LoginCallback() {
            @Override
            public void onLogin(String uid, String token, String sessionId, String name) {
                Util.checkLogin(context, uid, token, sessionId, name, "", new OneNineGameCallback() {
                    @Override
                    public void onOneNineGameSucess(String msg) {
                        try {
                            // optString yields "" when the reply has no userid, so mUserId can
                            // become empty rather than null. If msg is not JSON, the constructor
                            // throws before the assignment, so mUserId keeps its old value and the
                            // game gets onLoginFail.
                            mUserId = new JSONObject(msg).optString("userid");
                            mListener.onLoginSuccess(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListener.onLoginFail();
                        }
                    }

                    @Override
                    public void onOneNineGameFailure() {
                        mListener.onLoginFail();
                    }

                    @Override
                    public void onOneNineGameCancel() {
                        mListener.onLoginCancel();
                    }
                });
            }

            @Override
            public void onCancel() {
                mListener.onLoginCancel();
            }
        });
    }

    /**
     * 切换账号
     *
     * @param context
     */
    public void logout(Context context) {
        // Whatever the channel logout does, the stored id is always cleared and onLogoutSuccess is
        // always reported. Any pay or role report sent after this carries a null userid.
        ChannelSignIn.logout(context);
        mUserId = null;
        mListener.onLogoutSuccess();
    }

    /**
     * 服务端下单后打开支付页面
     *
     * @param context
     * @param payInfo
     */
    public void pay(final Context context, final GALBEVIAPayInfo payInfo) {
        // Sends mUserId as it stands: null before the first login or after logout, which the tests
        // show ends in onPayFail. Every field of payInfo goes to the server in the order
        // Util.getPayInfo expects.
        Util.getPayInfo(context, mUserId, payInfo.orderId, payInfo.amount, payInfo.productId,
                payInfo.productDesc, payInfo.productName, payInfo.currencyName, payInfo.vipLevel,
                payInfo.roleLevel, payInfo.partyName, payInfo.roleId, payInfo.roleName,
                payInfo.serverId, payInfo.serverName, payInfo.ext, payInfo.balance, payInfo.ratio,
                new OneNineGameCallback() {
                    @Override
                    public void onOneNineGameSucess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only result 1 opens the pay page. optInt gives 0 for a missing key,
                            // so a reply like {"result":0}, a reply with no result, or non-JSON
                            // text all fall through to onPayFail below.
                            if (1 == json.optInt("result")) {
                                // The listener is handed over before the page starts, so the page
                                // can report the final outcome. This class itself never calls
                                // onPaySuccess.
                                WebViewActivity.setPayLisener(mListener);
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("name", payInfo.productName);
                                intent.putExtra("url", json.optString("url"));
                                // The order id on the page comes from the server's "orderid", not
                                // from payInfo.orderId. The amount is passed as a float extra, so
                                // an int amount of 6 arrives as 6.0f.
                                intent.putExtra("orderId", json.optString("orderid"));
                                intent.putExtra("amount", (float) payInfo.amount);
                                context.startActivity(intent);
                                // Returning here is what keeps the fall-through onPayFail from
                                // firing after the page has opened.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mListener.onPayFail();
                    }

                    @Override
                    public void onOneNineGameFailure() {
                        mListener.onPayFail();
                    }

                    @Override
                    public void onOneNineGameCancel() {
                        mListener.onPayCancel();
                    }
                });
    }

    /**
     * Only forwards to the listener; neither the context nor any session state is used.
     */
    public void exitGame(Context context) {
        mListener.onExitGame();
    }

    public void enterGame(Context context, GALBEVIARoleInfo roleInfo) {
        repRoleInfo(context, roleInfo, 1);
    }

    public void createRole(Context context, GALBEVIARoleInfo roleInfo) {
        repRoleInfo(context, roleInfo, 2);
    }

    public void levelChange(Context context, GALBEVIARoleInfo roleInfo) {
        repRoleInfo(context, roleInfo, 3);
    }

    public void roleExit(Context context, GALBEVIARoleInfo roleInfo) {
        repRoleInfo(context, roleInfo, 4);
    }

    /**
     * Event codes are 1 for enterGame, 2 for createRole, 3 for levelChange and 4 for roleExit. For
     * example, a levelChange call sends event 3 with the role's current level and the userid from
     * the last login, which is null after logout.
     */
    private void repRoleInfo(Context context, GALBEVIARoleInfo roleInfo, int event) {
        Util.repUserInfo(context, mUserId, roleInfo.serverId, roleInfo.serverName,
                roleInfo.roleId, roleInfo.roleName, roleInfo.roleLevel, roleInfo.partyName,
                roleInfo.vipLevel, roleInfo.roleType, event, roleInfo.roleCTime,
                roleInfo.rolechangeTime);
    }

    // 生命周期
    public void onPause(Activity activity) {
        LogUtil.showLog("GALBEVIA onPause");
    }

    public void onResume(Activity activity) {
        LogUtil.showLog("GALBEVIA onResume");
    }

    public void onStart(Activity activity) {
        LogUtil.showLog("GALBEVIA onStart");
    }

    public void onStop(Activity activity) {
        LogUtil.showLog("GALBEVIA onStop");
    }

    public void onNewIntent(Intent intent, Activity activity) {
        LogUtil.showLog("GALBEVIA onNewIntent");
    }

    public void onRestart(Activity activity) {
        LogUtil.showLog("GALBEVIA onRestart");
    }

    public void onBackPressed(Activity activity) {
        LogUtil.showLog("GALBEVIA onBackPressed");
    }

    public void onDestroy(Activity activity) {
        LogUtil.showLog("GALBEVIA onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.showLog("GALBEVIA onActivityResult");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Logs "… 横屏 = true" in landscape and "= false" for any other orientation.
        LogUtil.showLog("GALBEVIA onConfigurationChanged 横屏 = " + LogUtil.isScreenOrientation(activity));
    }
}
