/*
 * Callbacks the game implements. GALBEVIA and the pay page call one of them as each init, login,
 * logout, pay or exit step ends.
 */
package com.galbevia.game.lib.callback;

/**
 * SDK 状态回调
 */
public interface GALBEVIAListener {
    void onLogoutSuccess();

    void onLoginSuccess(String msg);

    void onLoginFail();

    void onLoginCancel();

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();

    void onInitSuccess();

    void onInitFail(String reason);

    void onExitGame();
}
