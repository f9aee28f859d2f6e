/*
 * Reads and writes debug switches as booleans, plus one string header, in a private
 * SharedPreferences file. Each call fetches the preferences again, and setters use apply(). Writes
 * are therefore queued to disk asynchronously, but later reads in the same process see them at
 * once. Missing keys read as false.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored debug switches, applied at the next start. Channel and NetworkUtils read the same
 * preferences file and keys directly.
 */
public class DebugSwitchInfo {
    /**
     * Renaming the file or a key orphans the stored values and breaks every other reader of the
     * same file.
     */
    public static final String PREFS = "shared_prefs_doraemon";
    public static final String KEY_DEBUG = "debug_flag_open";
    public static final String KEY_BOE = "boe_flag_open";
    public static final String KEY_BOE_HEADER = "boe_header";
    public static final String KEY_SANDBOX = "sandbox_flag_open";
    public static final String KEY_APPLOG = "applog_flag_open";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDebugFlagOpen(Context context) {
        return prefs(context).getBoolean(KEY_DEBUG, false);
    }

    public static boolean isBoeFlagOpen(Context context) {
        return prefs(context).getBoolean(KEY_BOE, false);
    }

    public static boolean isSandBoxFlagOpen(Context context) {
        return prefs(context).getBoolean(KEY_SANDBOX, false);
    }

    public static void setDebugFlagOpen(Context context, boolean open) {
        // apply() returns before the disk write finishes, so a process that ends immediately can
        // lose the change.
        prefs(context).edit().putBoolean(KEY_DEBUG, open).apply();
    }

    public static void setAppLogFlagOpen(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_APPLOG, open).apply();
    }

    public static void setBoeFlagOpen(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_BOE, open).apply();
    }

    public static void setBoeHeader(Context context, String header) {
        prefs(context).edit().putString(KEY_BOE_HEADER, header).apply();
    }

    public static void setSandBoxFlagOpen(Context context, boolean open) {
        prefs(context).edit().putBoolean(KEY_SANDBOX, open).apply();
    }
}
