/*
 * Finds resource ids by name and type within the app's own package; a name with no match gives 0.
 */
package com.galbevia.game.lib.util;

import android.content.Context;

/**
 * 按名称查找应用自己的资源 id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, name, "style");
    }

    private static int getIdByName(Context context, String name, String type) {
        // The lookup uses the context's package name, so resources must be merged into the app
        // package to be found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
