/*
 * login answers synchronously on the caller's thread, and logout only writes a log line.
 */
package channel.signin;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in service, which can't be had here. It hands back the account
 * that the run's system properties give (channel.uid, channel.token, channel.name) with a new
 * session id, and reports cancel when they give no uid.
 */
public class ChannelSignIn {

    public interface LoginCallback {
        void onLogin(String uid, String token, String sessionId, String name);

        void onCancel();
    }

    public static void login(Context context, LoginCallback callback) {
        String uid = System.getProperty("channel.uid");
        if (uid == null || uid.isEmpty()) {
            callback.onCancel();
            return;
        }
        callback.onLogin(uid, System.getProperty("channel.token", ""), UUID.randomUUID().toString(),
                System.getProperty("channel.name", uid));
    }

    public static void logout(Context context) {
        Log.i("ChannelSignIn", "signed out");
    }
}
