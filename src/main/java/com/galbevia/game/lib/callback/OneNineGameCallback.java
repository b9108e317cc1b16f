/*
 * Three-way outcome of a server request made through Util: result text, failure or cancel.
 */
package com.galbevia.game.lib.callback;

/**
 * 网络请求回调
 */
public interface OneNineGameCallback {
    void onOneNineGameSucess(String result);

    void onOneNineGameFailure();

    void onOneNineGameCancel();
}
