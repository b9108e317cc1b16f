/*
 * Logging under the tag "GALBEVIA", toasts through Util, and a debug-account switch. When
 * ISDEBUGUSER is on, SimulationUid replaces the userid in a login result with a fake one and
 * records it in the static simulationUids map. getOneNineGameUidOfPay then reads that map back to
 * recover the real userid. Both the flag and the map are process-wide static state: they persist
 * across logins until the process ends, or until the flag is reset.
 */
package com.galbevia.game;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.galbevia.game.lib.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志、提示与调试账号工具
 */
public class LogUtil {
    private static final String TAG = "GALBEVIA";

    /**
     * 调试账号开关: 打开时登录返回给游戏的 userid 换成 "test" + 设备号前六位
     */
    public static boolean ISDEBUGUSER = false;

    /**
     * 模拟 uid 到服务端真实 userid 的对应
     */
    private static final HashMap<String, String> simulationUids = new HashMap<String, String>();

    public static void showLog(String msg) {
        // String.valueOf makes a null message log as "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void showLogError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        Util.toast(context, msg);
    }

    /**
     * 调试账号打开时把登录结果里的 userid 换成模拟 uid, 否则原样返回
     *
     * @param deviceId
     * @param msg
     */
    public static String SimulationUid(String deviceId, String msg) {
        // With the switch off, the map is left untouched and msg comes back unchanged, even if it
        // is not JSON.
        if (!ISDEBUGUSER) {
            return msg;
        }
        try {
            JSONObject json = new JSONObject(msg);
            // deviceId needs at least six characters; a shorter one throws
            // StringIndexOutOfBoundsException, which this catch does not handle. For example,
            // deviceId "abcdef0123…" gives "testabcdef".
            String simulationUid = "test" + deviceId.substring(0, 6);
            // A repeated login on the same device overwrites the entry, so the latest real userid
            // wins. A result without a userid stores "".
            simulationUids.put(simulationUid, json.optString("userid"));
            json.put("userid", simulationUid);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return msg;
        }
    }

    /**
     * 模拟 uid 对应的真实 userid, 其他 uid 原样返回
     *
     * @param uid
     */
    public static String getOneNineGameUidOfPay(String uid) {
        // For example, "testabcdef" maps back to the real userid recorded at login. Any uid never
        // produced by SimulationUid, including a real one, is returned unchanged.
        String realUid = simulationUids.get(uid);
        return realUid == null ? uid : realUid;
    }

    /**
     * 是否横屏
     *
     * @param context
     */
    public static boolean isScreenOrientation(Context context) {
        // Only ORIENTATION_LANDSCAPE gives true; portrait and undefined orientations both give
        // false.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
