/*
 * initCfg only reads CHANNEL_ID into mChannelId and never fills config.rate. login only stores the
 * listener, and nothing here sets userInfo. uploadUserData and every lifecycle method only log
 * under tag channelapi, which YiniuChannelAPITest checks to see the adapter called up to them.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.ijunhai.sdk.common.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the channel framework that loads single-SDK channel adapters, which no registry
 * serves: only the members that the adapters use, and setConfigJson for the loader to hand over
 * the channel config. Its lifecycle methods only log.
 */
public class SingleSDKChannelAPI {

    public abstract static class SingleSDK {

        public static class Config {
            public String rate;
        }

        public Config config = new Config();
        protected UserInfo userInfo;
        protected String mChannelId;
        protected IAccountActionListener accountActionListener;
        private JSONObject configJson = new JSONObject();

        public void setConfigJson(JSONObject configJson) {
            this.configJson = configJson;
        }

        public JSONObject getConfigJson() {
            return configJson;
        }

        public void initCfg() {
            mChannelId = configJson.optString("CHANNEL_ID");
        }

        public abstract void init(Activity act, boolean isDebug, IDispatcherCb cb);

        public void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            this.accountActionListener = accountActionListener;
        }

        public abstract void logout(Activity act, IDispatcherCb cb);

        public abstract void charge(Activity act, String orderId, String roleId, String roleName,
                                    String serverId, String currencyName, String payInfo, int rate,
                                    int realPayMoney, boolean allowUserChange, String notifyUrl,
                                    IDispatcherCb cb);

        public abstract void buy(Activity act, String orderId, String roleId, String roleName,
                                 String serverId, String productName, String productID,
                                 String payInfo, int productCount, int realPayMoney,
                                 String notifyUrl, IDispatcherCb cb);

        public abstract void exit(Activity act, IDispatcherCb cb);

        public void uploadUserData(Activity act, JSONObject pInfo) {
            Log.d("SingleSDK uploadUserData " + pInfo);
        }

        public void onPause(Activity act) {
            Log.d("SingleSDK onPause");
        }

        public void onResume(Activity act, IDispatcherCb cb) {
            Log.d("SingleSDK onResume");
        }

        public void onStart(Activity act) {
            Log.d("SingleSDK onStart");
        }

        public void onStop(Activity act) {
            Log.d("SingleSDK onStop");
        }

        public void onNewIntent(Activity act, Intent intent) {
            Log.d("SingleSDK onNewIntent");
        }

        public void onRestart(Activity act) {
            Log.d("SingleSDK onRestart");
        }

        public void onDestroy(Activity act) {
            Log.d("SingleSDK onDestroy");
        }

        public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
            Log.d("SingleSDK onActivityResult");
        }
    }
}
