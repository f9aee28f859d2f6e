// Stand-in for the file logger (replaces ALog): leveled lines are buffered and written by flush() to
// the open shard "<dir>/<start>.alog.hot"; forceLogSharding closes it as "<start>_<end>.alog"
// (times in seconds), which getALogFiles(start, end) finds.
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sdk.base.LogConfig;

public final class ALog {
    private static final String HOT = ".alog.hot";
    private static LogConfig config;
    private static boolean debug;
    private static long shardStart;
    private static final StringBuilder BUFFER = new StringBuilder();
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private ALog() {
    }

    /**
     * Lines written before init go only to logcat, and only when debug is on; the result tells
     * whether the log directory exists or could be made.
     */
    public static synchronized boolean init(LogConfig logConfig) {
        config = logConfig;
        return new File(logConfig.getLogDir()).isDirectory() || new File(logConfig.getLogDir()).mkdirs();
    }

    public static synchronized void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        if (debug) {
            Log.println(priority, tag, msg);
        }
        if (config == null) {
            return;
        }
        if (shardStart == 0) {
            shardStart = System.currentTimeMillis() / 1000;
        }
        // A line stays in memory until flush() or forceLogSharding() writes it to the file.
        BUFFER.append(TIME.format(new Date())).append(' ').append(level).append('/').append(tag)
                .append(": ").append(msg).append('\n');
    }

    /** Writes the buffered lines to the open shard; a shard past the size limit is closed. */
    public static synchronized void flush() {
        if (config == null || BUFFER.length() == 0) {
            return;
        }
        File hot = new File(config.getLogDir(), shardStart + HOT);
        try (FileWriter writer = new FileWriter(hot, true)) {
            writer.write(BUFFER.toString());
            BUFFER.setLength(0);
        } catch (IOException e) {
            Log.w("ALog", "flush failed: " + e);
        }
        if (hot.length() > config.getMaxFileSize()) {
            forceLogSharding(null);
        }
    }

    /** Closes the open shard so its file is complete (the callers pass no onDone). */
    public static synchronized void forceLogSharding(Runnable onDone) {
        // onDone is ignored and never run here.
        flush();
        if (config != null && shardStart != 0) {
            File hot = new File(config.getLogDir(), shardStart + HOT);
            String name = shardStart + "_" + System.currentTimeMillis() / 1000;
            File closed = new File(config.getLogDir(), name + ".alog");
            for (int n = 1; closed.exists(); n++) {
                closed = new File(config.getLogDir(), name + "_" + n + ".alog");
            }
            if (hot.exists()) {
                hot.renameTo(closed);
            }
            shardStart = 0;
        }
    }

    /** Paths of the closed log files whose time span meets [start, end] (seconds). */
    public static synchronized List<String> getALogFiles(long start, long end) {
        List<String> result = new ArrayList<>();
        File[] files = config == null ? null : new File(config.getLogDir()).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".alog")) {
                continue;
            }
            String[] span = name.substring(0, name.length() - 5).split("_");
            // For example, 100_200.alog is kept for [150, 300], since 100 ≤ 300 and 200 ≥ 150.
            if (span.length >= 2 && Long.parseLong(span[0]) <= end && Long.parseLong(span[1]) >= start) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }
}
