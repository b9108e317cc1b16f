/*
 * Reads the comment stored in the installed apk's zip file and returns it as the channel value.
 */
package com.galbevia.game.lib.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * 读取 apk 文件自带的渠道号 (zip 注释)
 */
public class ReadApkData {

    /**
     * apk 的 zip 注释, 没有时返回 null
     *
     * @param context
     */
    public static String readApk(Context context) {
        // try-with-resources always closes the zip. An empty comment, a missing comment or any
        // read error all return null, so callers cannot tell these cases apart.
        try (ZipFile zipfile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = zipfile.getComment();
            return TextUtils.isEmpty(comment) ? null : comment;
        } catch (Exception e) {
            return null;
        }
    }
}
