/*
 * Forwards messages to android.util.Log under the caller's tag, at info level or error level.
 */
package com.alsania.xdyc.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    public static boolean infoEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean debugEnabled = true;
    public static long lastLogTime = 0;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
