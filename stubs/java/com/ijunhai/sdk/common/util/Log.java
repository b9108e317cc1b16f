/*
 * Every message goes under tag channelapi at debug level.
 */
package com.ijunhai.sdk.common.util;

/**
 * Stand-in for the channel framework's log, part of the framework stand-in in prj.chameleon.channelapi.
 */
public class Log {

    public static void d(String msg) {
        android.util.Log.d("channelapi", msg);
    }
}
