/*
 * Device and app information getters, plus key/value storage in the private preferences file
 * galbevia_data. Most getters catch every exception and return "" or 0 instead, so a missing
 * permission or service reads the same as an absent value. getDeviceId is the only getter that
 * writes: it creates the id once and reuses it afterwards. writeData stores into the same file, as
 * do values the tests read back after init.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息, 以及本地数据保存
 */
public class TelephoneUtils {
    /**
     * The tests open this same file name to check what init stored.
     */
    private static final String PREFS_NAME = "galbevia_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设备号, 第一次生成后保存, 之后不变
     *
     * @param context
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String deviceId = preferences.getString("deviceid", null);
        // On the first call, a random UUID with its dashes removed (32 hex characters) is
        // generated and saved. apply updates memory at once and writes to disk in the background.
        // The id stays the same until the app's data is cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceid", deviceId).apply();
        }
        return deviceId;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI(Context context) {
        try {
            // A SecurityException from a missing phone-state permission, or a null result, both
            // end as "".
            return orEmpty(getTelephonyManager(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return orEmpty(getTelephonyManager(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The WifiManager is taken from the application context rather than the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getMachineName() {
        return Build.MODEL;
    }

    public static String getNetWorkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // With no active network the result is "". Otherwise it is the network's type name,
            // such as "WIFI" or "MOBILE".
            return info == null ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // These are current display pixels, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 第一个非回环的 IPv4 地址, 没有时为空
     */
    public static String getPhoneIp() {
        try {
            // Interfaces are walked in enumeration order and IPv6 addresses are skipped, so the
            // first non-loopback IPv4 address wins. If there is none, or the enumeration fails,
            // the result is "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // An unknown package or any other failure gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceInfo() {
        // Joins maker, model and Android release with spaces, in the form "<maker> <model> Android
        // <release>".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 保存数据
     *
     * @param value
     * @param key
     * @param context
     */
    public static void writeData(String value, String key, Context context) {
        // The value comes first and the key second. It is written to the same file as the device
        // id, so writing with key "deviceid" would replace the saved id.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
