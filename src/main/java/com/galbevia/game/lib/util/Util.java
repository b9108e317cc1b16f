/*
 * Reads SDK settings from the host app's manifest meta-data and APK file, and sends the SDK's
 * server requests: init, login check, version check, payment, role report and order query. Each
 * request starts from getPublicData, which gathers device fields, game id, channel and version
 * numbers, then adds call-specific fields, turns the map into a payload with GALBEVIAData.getData
 * and posts it through the GALBEVIANet singleton to a UrlManager endpoint. The manifest getters
 * look up ApplicationInfo again on every call and catch any Exception, so callers get a default
 * value (null, false, 1 or a fallback string) instead of an exception. checkLogin calls
 * checkVersion after every successful response.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galbevia.game.LogUtil;
import com.galbevia.game.lib.callback.OneNineGameCallback;
import com.galbevia.game.lib.net.UrlManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具类
 */
public class Util {
    /**
     * Sent as "unionsdk_version" in every request built by getPublicData, and also logged there.
     * It is public, static and not final, so any code that assigns it changes what later requests
     * report.
     */
    public static String channelSdk_version = "1.3.0";

    /**
     * Missing key gives false, because Bundle.getBoolean defaults to false. If the manifest has no
     * meta-data, appInfo.metaData is null, and the resulting NullPointerException is caught, so
     * the result is still false.
     */
    public static boolean getActiveLogin(Context mContext) {
        boolean active = false;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            active = appInfo.metaData.getBoolean("NOACTIVELOGIN");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return active;
    }

    /**
     * 获取渠道版本号
     *
     * @param mContext
     * @return
     */
    public static int getChannelVersion(Context mContext) {
        // Starts at 1, so a failed lookup also returns 1.
        int channel_version = 1;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, or for a value stored with another type,
            // and the clamp below then turns that 0 into 1.
            channel_version = appInfo.metaData.getInt("YNSDKCHANNEL_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any value of 1 or less, including 0 and negatives, becomes 1, so callers can rely on a
        // result of at least 1. For example, a stored -3 gives 1 and a stored 4 gives 4.
        if (channel_version <= 1) {
            channel_version = 1;
        }
        return channel_version;
    }

    /**
     * 获取渠道号 依次尝试 ReadApkData、META-INF/GALBEVIA、YNSDKTRACKCHANNELID、GALBEVIA_CHANNELTYPE
     *
     * @param mContext
     * @return
     */
    public static String getTrackChannelId(Context mContext) {
        // Stays null only if the first lookup fails or every source is null. getDataFromApk
        // returns "" rather than null, so after the second step the value is a string unless an
        // exception interrupts the chain.
        String trackChannelId = null;
        try {
            // Looked up before any source is tried, so a failure here skips all four sources and
            // the method returns null.
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Each later source is tried only while the current value is null or empty, so the
            // first non-empty source wins.
            trackChannelId = ReadApkData.readApk(mContext);
            if (trackChannelId == null || TextUtils.isEmpty(trackChannelId)) {
                // Scans the APK's zip entries for a META-INF name that starts with "GALBEVIA" and
                // returns the part after the first underscore, or "" when nothing matches.
                trackChannelId = getDataFromApk(mContext, "GALBEVIA");
            }
            if (trackChannelId == null || TextUtils.isEmpty(trackChannelId)) {
                // If metaData is null, this line throws and the catch returns whatever the earlier
                // steps produced, which is usually "".
                trackChannelId = appInfo.metaData
                        .getString("YNSDKTRACKCHANNELID");
                if (trackChannelId != null)
                    LogUtil.showLog("第三种channelid = " + trackChannelId);
            }
            if (trackChannelId == null || TextUtils.isEmpty(trackChannelId)) {
                // Last fallback. It uses the same key that getChannel reads, so with no other
                // source the track channel id equals the channel name.
                trackChannelId = appInfo.metaData
                        .getString("GALBEVIA_CHANNELTYPE");
                if (trackChannelId != null)
                    LogUtil.showLog("第四种channelid = " + trackChannelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackChannelId;
    }

    /**
     * 从apk的META-INF条目名中获取数据
     *
     * @param context
     * @param key
     * @return
     */
    private static String getDataFromApk(Context context, String key) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        // Path of the installed APK file, which is opened below as a zip archive.
        String sourceDir = appinfo.sourceDir;
        // A prefix match, so "META-INF/GALBEVIA_1001" and "META-INF/YNSDKX_9" both match.
        key = "META-INF/" + key;
        String ret = "";
        ZipFile zipfile = null;
        try {
            // Opening and listing the whole archive takes time on large APKs, so this is best kept
            // off the UI thread. An IOException leaves ret as "" and channel as "".
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Entries are scanned in archive order, and the first name that starts with the
                // key is kept. Later matches are ignored.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the file handle is released whether or not a match was found or
            // an IOException occurred.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Takes the text between the first and second underscore. For example,
        // "META-INF/GALBEVIA_1001" gives "1001", and "META-INF/GALBEVIA_ab_cd" gives "ab". An empty ret
        // splits to one element, so channel stays "".
        String[] split = ret.split("_");
        // The split result is never null, so the length check alone decides. Fewer than two parts
        // leaves channel as "".
        if (split != null && split.length >= 2) {
            channel = split[1];
        }
        LogUtil.showLog("第二种channelid = " + channel);
        return channel;
    }

    /**
     * 获取bugly key
     *
     * @param mContext
     * @return
     */
    public static String getBugly(Context mContext) {
        // Unlike most getters, the catch here neither logs nor prints, so a failure silently
        // returns null.
        String buglykey = null;

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            buglykey = appInfo.metaData.getString("YNSDKBUGLY");
            // cutString drops the first character, for example "x12ab" becomes "12ab". A missing
            // key makes cutString throw a NullPointerException, which the catch absorbs, leaving
            // null.
            buglykey = cutString(buglykey);
        } catch (Exception e) {
        }
        return buglykey;
    }

    /**
     * 获取广告类型 默认为YNSDK
     *
     * @param mContext
     * @return
     */
    public static String getAdType(Context mContext) {
        // Default returned when the package lookup fails or metaData is null.
        String adtype = "GALBEVIA";
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Both a missing key and an empty string fall back to "GALBEVIA".
            adtype = appInfo.metaData.getString("ADTYPE");
            if (adtype == null || TextUtils.isEmpty(adtype)) {
                adtype = "GALBEVIA";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adtype;
    }

    /**
     * 获取第三方广告key 可能为空
     *
     * @param mContext
     * @return
     */
    public static String getADKEY(Context mContext) {
        String adkey = null;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Returns null when the key is absent. Unlike the app id, key and secret getters, this
            // value is not passed through cutString.
            adkey = appInfo.metaData.getString("ADKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adkey;
    }

    /**
     * 获取支付类型
     *
     * @param mContext
     * @return
     */
    public static boolean getPayType(Context mContext) {
        // Missing key or a failed lookup gives false.
        boolean paytype = false;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Read as a boolean, so a meta-data value written as a string reads as false.
            paytype = appInfo.metaData.getBoolean("isYNSDKGAMEProductName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paytype;
    }

    /**
     * 获取支付id
     *
     * @param mContext
     * @return
     */
    public static String getPayId(Context mContext) {
        String payid = null;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            payid = appInfo.metaData.getString("PAYID");
            // First character stripped. For example, "p900" becomes "900". If the key is missing,
            // the NullPointerException is caught and payid stays null.
            payid = cutString(payid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payid;
    }

    /**
     * 获取应用程序名称
     *
     * @param mContext
     */
    public static String getAppName(Context mContext) {
        String appname = null;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Read from meta-data under "app_name", not from the application label. Failures are
            // swallowed without logging and return null.
            appname = appInfo.metaData.getString("app_name");

        } catch (Exception e) {

        }
        return appname;
    }

    /**
     * 获取追踪key
     *
     * @param mContext
     */
    public static String getTrackKey(Context mContext) {
        String trackkey = null;
        try {

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Failures are swallowed without logging, so a missing value cannot be told apart from
            // a failed lookup.
            trackkey = appInfo.metaData.getString("YNSDKTRACKKEY");

        } catch (Exception e) {

        }
        return trackkey;
    }

    /**
     * 获取游戏id
     *
     * @param mContext
     */
    public static String getGameId(Context mContext) {
        String gameId = null;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Read as an int and turned into text. A missing key gives "0" rather than null. Null
            // is returned only when the lookup itself throws, for example when metaData is null.
            gameId = appInfo.metaData.getInt("GALBEVIA_GAMEID") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameId;
    }

    /**
     * 获取渠道名
     *
     * @param mContext
     */
    public static String getChannel(Context mContext) {
        String channel = null;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Read as a string. A channel declared as a number in the manifest is stored as an
            // Integer, so getString returns null for it.
            channel = appInfo.metaData
                    .getString("GALBEVIA_CHANNELTYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取游戏在SDK里cpid
     *
     * @param mContext
     */
    public static String getCpId(Context mContext) {
        String cpid = null;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            cpid = appInfo.metaData.getString("YNSDKGAMECPID");

            // Same leading-character strip as getAppId, getAppKey and getAppSecret. For example,
            // "c1001" becomes "1001".
            cpid = cutString(cpid);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cpid;
    }

    /**
     * 获取游戏在SDK里的名称
     *
     * @param mContext
     */
    public static String getGameName(Context mContext) {
        String gamename = null;

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Returned as stored, with no strip, so do not pass it through cutString.
            gamename = appInfo.metaData.getString("YNSDKGAMENAME");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gamename;
    }

    /**
     * 获取游戏在SDK里appid
     *
     * @param mContext
     */
    public static String getAppId(Context mContext) {
        String appid = null;

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            appid = appInfo.metaData.getString("YNSDKGAMEAPPID");

            // A missing key makes cutString throw, and the catch leaves appid as null.
            appid = cutString(appid);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appid;
    }

    /**
     * 获取游戏在SDK里appkey
     *
     * @param mContext
     */
    public static String getAppKey(Context mContext) {
        String appkey = null;

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            appkey = appInfo.metaData.getString("YNSDKGAMEAPPKEY");
            // A missing key leaves appkey as null, via the caught NullPointerException from
            // cutString.
            appkey = cutString(appkey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appkey;
    }

    /**
     * 获取游戏在SDK里 appsecret
     *
     * @param mContext
     */
    public static String getAppSecret(Context mContext) {
        String appsecret = null;

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);

            appsecret = appInfo.metaData.getString("YNSDKGAMEAPPSECRET");

            // A missing key leaves appsecret as null, via the caught NullPointerException from
            // cutString.
            appsecret = cutString(appsecret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appsecret;
    }

    /**
     * 移除字符串第一位
     *
     * @param data
     */
    private static String cutString(String data) {
        // Throws on null or on an empty string. Every caller wraps this call in a catch, so these
        // cases return the caller's earlier value instead.
        return data.substring(1);
    }

    /**
     * 获取与平台对接的参数
     *
     * @param mContext
     * @param uid
     * @param orderId
     * @param amount
     * @param productId
     * @param productDesc
     * @param productName
     * @param productUnit
     * @param vip
     * @param level
     * @param partyName
     * @param roleId
     * @param roleName
     * @param serviceid
     * @param serviceName
     * @param ext
     * @param balance
     * @param ratio
     * @param payCallback
     */
    public static void getPayInfo(Context mContext, String uid, String orderId,
                                  int amount, String productId, String productDesc,
                                  String productName, String productUnit, String vip,
                                  int level, String partyName, String roleId, String roleName,
                                  String serviceid, String serviceName, String ext,
                                  String balance, String ratio, OneNineGameCallback payCallback) {
        // The uid is mapped through LogUtil before it is sent, and the same mapping is applied in
        // repUserInfo, so both report the same user id.
        uid = LogUtil.getOneNineGameUidOfPay(uid);
        // The order fields below are added on top of the shared device fields. A key added here
        // with the same name as a shared field would replace the shared value.
        HashMap<String, Object> map = getPublicData(mContext);
        map.put("serverid", serviceid);
        map.put("servername", serviceName);
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("userid", uid);
        map.put("cporderid", orderId);
        map.put("balance", balance);
        map.put("productid", productId);
        map.put("productname", productName);
        map.put("productunit", productUnit);
        map.put("productdes", productDesc);
        // The quantity is fixed at 1, so the unit price and the total are both the full amount.
        // For example, amount 600 sends productprice "600" and totalprice "600".
        map.put("buyquantity", "1");
        map.put("productprice", amount + "");
        map.put("totalprice", amount + "");
        map.put("paytype", 0);
        map.put("userinfo", roleId);
        map.put("ratio", ratio);
        map.put("level", level);
        map.put("partyname", partyName);
        map.put("vip", vip);
        // Unix time in seconds, for example 1700000000123 ms becomes 1700000000.
        map.put("createtime", System.currentTimeMillis() / 1000);
        map.put("ext", ext);

        String data = GALBEVIAData.getData(map);
        // payCallback gets the raw server response with no parsing, unlike checkLogin, which
        // rebuilds the result.
        GALBEVIANet.getInstance().postRequest(mContext, UrlManager.PAY_URL, data,
                payCallback);
    }

    /**
     * Asks the server whether an update is needed, and shows an update dialog when it is. Failure,
     * cancel and parse errors are all ignored.
     */
    public static void checkVersion(final Context mContext) {
        HashMap<String, Object> map = getPublicData(mContext);
        String data = GALBEVIAData.getData(map);
        GALBEVIANet.getInstance().postRequest(mContext, UrlManager.VERSIONURL,
                data, new OneNineGameCallback() {

                    @Override
                    public void onOneNineGameSucess(String result) {
                        try {
                            JSONObject result_json = new JSONObject(result);
                            // The "data" field is parsed only when result is 1. Any other code, or
                            // a missing field (which optInt turns into 0), ends the callback
                            // quietly.
                            int code = result_json.optInt("result");
                            if (1 == code) {
                                String json_data = result_json.optString(
                                        "data");
                                // "data" is itself a JSON string and is parsed a second time. If
                                // it is missing or malformed, a JSONException is thrown, caught,
                                // and no dialog appears.
                                JSONObject data_json
                                        = new JSONObject(json_data);
                                int flag = data_json.optInt("flag");
                                // 1 更新
                                if (1 == flag) {
                                    String version_code
                                            = data_json.optString("version_code");
                                    String url = data_json.optString("url");

                                    InitDialog.Builder builder =
                                            new InitDialog.Builder(mContext);
                                    // The url from the response is passed to the dialog builder.
                                    builder.setConfig(true, "版本更新",
                                            "请您更新游戏版本", url);

                                    // Shown with the Context that was passed in, from inside the
                                    // network callback. That context therefore has to be able to
                                    // host a dialog when the response arrives.
                                    builder.create().show();

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onOneNineGameFailure() {
                    }

                    @Override
                    public void onOneNineGameCancel() {
                    }
                });
    }

    /**
     * 获取公共参数
     *
     * @param mContext
     */
    private static HashMap<String, Object> getPublicData(Context mContext) {
        // A new map is built on each call, so callers can add fields to it freely. Values mix
        // Strings with an Integer (own_channel_version).
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("deviceid", TelephoneUtils.getDeviceId(mContext));
        map.put("imei", TelephoneUtils.getIMEI(mContext));
        map.put("mac", TelephoneUtils.getMacAddress(mContext));
        map.put("imsi", TelephoneUtils.getIMSI(mContext));
        map.put("ptype", TelephoneUtils.getMachineName());
        map.put("nettype", TelephoneUtils.getNetWorkType(mContext));
        map.put("pwidth",
                TelephoneUtils.getScreenWidth(mContext) + "");
        map.put("pheight",
                TelephoneUtils.getScreenHeight(mContext) + "");
        map.put("apilevel", TelephoneUtils.getApiLevel() + "");
        map.put("ip", TelephoneUtils.getPhoneIp());
        map.put("version_code",
                TelephoneUtils.getVersionCode(mContext) +
                        "");
        map.put("version_name", TelephoneUtils.getVersionName(mContext));
        // Each public-data build repeats the manifest lookups for the game id, the channel and the
        // channel version.
        map.put("gameid", getGameId(mContext));
        map.put("channel", getChannel(mContext));
        map.put("device_info", TelephoneUtils.getDeviceInfo());

        LogUtil.showLog(channelSdk_version);
        map.put("unionsdk_version", channelSdk_version);
        // Always at least 1, because of the clamp in getChannelVersion.
        map.put("own_channel_version", getChannelVersion(mContext));

        return map;
    }

    /**
     * 获取登录校验参数
     *
     * @param mContext
     * @param uid
     * @param token
     * @param ssoid
     * @param username
     * @param ext
     * @param oneNineGameCallback
     */
    public static void checkLogin(final Context mContext, String uid,
                                  String token, String ssoid,
                                  String username, String ext,
                                  final OneNineGameCallback oneNineGameCallback) {
        // The login fields below go on top of the shared device fields.
        HashMap<String, Object> map = getPublicData(mContext);
        map.put("token", token);
        map.put("sessionid", ssoid);
        map.put("uid", uid);
        map.put("username", username);
        map.put("ext", ext);
        String str = GALBEVIAData.getData(map);
        GALBEVIANet.getInstance().postRequest(mContext, UrlManager.CHECKLOGIN_URL,
                str, new OneNineGameCallback() {

                    @Override
                    public void onOneNineGameSucess(String result) {
                        try {
                            JSONObject result_json = new JSONObject(result);
                            // Only result 1 counts as success. Any other value, including a
                            // missing field, calls onOneNineGameFailure.
                            int code = result_json.optInt("result");
                            if (1 == code) {
                                String uid
                                        = result_json.optString("userid");
                                String uuid
                                        = result_json.optString("uid");
                                String sessionid =
                                        result_json.optString("sessionid");
                                // The caller gets a rebuilt JSON object with fixed result 1 and
                                // only the userid, uid, sessionid and ext fields, not the raw
                                // server response.
                                JSONObject js = new JSONObject();
                                js.put("result", 1);
                                js.put("userid", uid);
                                js.put("uid", uuid);
                                js.put("sessionid", sessionid);
                                js.put("ext",
                                        result_json.optString(
                                                "ext"));

                                String msg = js.toString();
                                Log.i("YN", "msg = " + msg);
                                // The message is passed through LogUtil.SimulationUid, together
                                // with the device id, before it reaches the caller. The caller
                                // receives newMsg, while the non-debug toast shows msg.
                                String newMsg = LogUtil.SimulationUid(TelephoneUtils.getDeviceId(mContext), msg);
                                // The caller's callback runs before the logging and toast below.
                                if (oneNineGameCallback != null) {
                                    Log.i("YN", "newMsg = " + newMsg);
                                    oneNineGameCallback.onOneNineGameSucess(newMsg);
                                }
                                // In the debug branch, the log prints the first 6 characters of
                                // the device id.
                                if (LogUtil.ISDEBUGUSER) {
                                    LogUtil.showLog("服务端返回 uid= " + uid + " uid_togame = test"
                                            + TelephoneUtils.getDeviceId(mContext).subSequence(0, 6)
                                            + " sessionid = " + sessionid);
                                    LogUtil.showToast(mContext, "YNSDK账号 登录成功 -> " + newMsg);
                                } else {
                                    LogUtil.showLog("服务端返回 uid = " + uid + " sessionid = "
                                            + sessionid);
                                    LogUtil.showToast(mContext, "YNSDK账号 登录成功 -> " + msg);
                                }
                            } else {
                                // A JSON reply whose result is not 1 is reported as a plain
                                // failure, with no message.
                                if (oneNineGameCallback != null) {
                                    oneNineGameCallback.onOneNineGameFailure();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed success body is also reported as a failure, so the
                            // caller gets exactly one of success or failure for each reply.
                            if (oneNineGameCallback != null) {
                                oneNineGameCallback.onOneNineGameFailure();
                            }
                        }
                        // Runs after every response that arrives through onOneNineGameSucess,
                        // whether login succeeded, failed or did not parse. It does not run on
                        // transport failure or cancel.
                        checkVersion(mContext);
                    }

                    @Override
                    public void onOneNineGameFailure() {
                        // Transport failure and cancel are passed straight to the caller when a
                        // callback was given.
                        if (oneNineGameCallback != null) {
                            oneNineGameCallback.onOneNineGameFailure();
                        }
                    }

                    @Override
                    public void onOneNineGameCancel() {
                        if (oneNineGameCallback != null) {
                            oneNineGameCallback.onOneNineGameCancel();
                        }
                    }
                });
    }

    /**
     * 上传用户信息
     *
     * @param mContext
     * @param uid
     * @param service
     * @param serviceName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param partyName
     * @param vip
     * @param ext
     * @param event
     * @param roleCTime
     * @param rolechangeTime
     */
    public static void repUserInfo(Context mContext, String uid,
                                   String service, String serviceName,
                                   String roleId, String roleName,
                                   int roleLevel, String partyName, String vip,
                                   String ext, int event, long roleCTime,
                                   long rolechangeTime) {
        HashMap<String, Object> map = getPublicData(mContext);
        // Mapped the same way as in getPayInfo, and done after getPublicData, which has no userid
        // field.
        uid = LogUtil.getOneNineGameUidOfPay(uid);
        map.put("userid", uid);
        map.put("serverid", service);
        map.put("servername", serviceName);
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("level", roleLevel);
        map.put("partyname", partyName);
        map.put("vip", vip);
        // The event code is sent under the key "action".
        map.put("action", event);
        map.put("ext", ext);

        String data = GALBEVIAData.getData(map);
        // Fire-and-forget: all three callback methods are empty, so the caller gets no result and
        // is not told of failures.
        GALBEVIANet.getInstance().postRequest(mContext, UrlManager.REPINFO_URL,
                data, new OneNineGameCallback() {

                    @Override
                    public void onOneNineGameSucess(String result) {
                    }

                    @Override
                    public void onOneNineGameFailure() {
                    }

                    @Override
                    public void onOneNineGameCancel() {
                    }
                });
    }

    /**
     * 初始化
     *
     * @param mContext
     */
    public static void init(final Context mContext) {
        // Sends only the shared device fields. The response is used only to store server options
        // and is never passed to a caller.
        HashMap<String, Object> map = getPublicData(mContext);
        final String data = GALBEVIAData.getData(map);
        GALBEVIANet.getInstance().postRequest(mContext, UrlManager.INIT_URL, data,
                new OneNineGameCallback() {

                    @Override
                    public void onOneNineGameSucess(String result) {
                        LogUtil.showLog("初始化 响应 =" + result);
                        // A null response ends the callback before any parsing or storing.
                        if (result == null)
                            return;
                        try {
                            JSONObject result_json = new JSONObject(result);
                            int flag = result_json.optInt("result");
                            if (flag == 1) {
                                // getJSONObject throws a JSONException when "options" is missing
                                // or is not an object. The catch absorbs it, so nothing is stored
                                // in that case.
                                JSONObject options_json = result_json
                                        .getJSONObject("options");
                                // The "paytype" inside options is stored separately under
                                // GALBEVIA_TIMEPAY_CODE. A missing paytype is stored as "".
                                TelephoneUtils.writeData(
                                        options_json.optString("paytype"),
                                        ConstantData.
                                                GALBEVIA_TIMEPAY_CODE,
                                        mContext);
                                if (result_json.has("options")) {
                                    String options = result_json.optString(
                                            "options");
                                    // The whole options object is also stored as text under
                                    // GALBEVIA_OPTION, after the paytype write.
                                    TelephoneUtils
                                            .writeData(options,
                                                    ConstantData.GALBEVIA_OPTION,
                                                    mContext);

                                }

                            }

                        } catch (JSONException e) {
                            // A parse failure leaves previously stored values untouched.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onOneNineGameFailure() {
                    }

                    @Override
                    public void onOneNineGameCancel() {
                    }
                });
    }

    /**
     * 查询订单
     *
     * @param mContext
     * @param orderid
     * @param oneNineGameCallback
     */
    public static void inquireOrderId(Context mContext, String orderid,
                                      final OneNineGameCallback oneNineGameCallback) {
        // Only the order id is added to the shared fields.
        HashMap<String, Object> map = getPublicData(mContext);
        map.put("orderid", orderid);

        // Logs the whole map, including the device identifiers collected by getPublicData.
        LogUtil.showLog("inquireOrderId map = " + map.toString());
        String data = GALBEVIAData.getData(map);

        // The caller's callback gets the raw response, and a null callback is passed on unchanged.
        GALBEVIANet.getInstance().postRequest(mContext, UrlManager.INQUIREURL,
                data, oneNineGameCallback);
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param text    内容
     */
    public static void toast(Context context, String text) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
