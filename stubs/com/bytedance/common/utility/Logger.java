// Stand-in for the utility library's Logger: prints to logcat at or above its level (INFO).
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private static final int LEVEL = Log.INFO;

    private Logger() {
    }

    public static boolean debug() {
        return LEVEL <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
