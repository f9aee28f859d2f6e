// Stand-in for the crash capture library (replaces Npth): takes common params, tags and extra info,
// installs an uncaught-exception handler, and builds each crash or reported error into a report
// kept for upload to the configured URL (in memory and under files/npth/).
package sdk.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Npth {
    private static final String TAG = "Npth";
    private static final long LAUNCH_WINDOW_MS = 10_000L;

    public interface ScriptStack {
        String getScriptStack();
    }

    public interface InitCallback {
        void onInit(boolean success);
    }

    public static final class ConfigManager {
        private String javaCrashUrl, launchCrashUrl, nativeCrashUrl;

        public void setJavaCrashUrl(String url) { javaCrashUrl = url; }

        public void setLaunchCrashUrl(String url) { launchCrashUrl = url; }

        public void setNativeCrashUrl(String url) { nativeCrashUrl = url; }
    }

    private static final ConfigManager CONFIG = new ConfigManager();
    private static final Map<String, String> TAGS = new LinkedHashMap<>();
    private static final List<Object[]> PROVIDERS = new ArrayList<>();
    private static final List<JSONObject> REPORTS = new ArrayList<>();
    private static ScriptStack scriptStack;
    private static InitCallback initCallback;
    private static CrashCommonParams commonParams;
    private static Context appContext;
    private static long initTime;
    private static int aid;
    private static String channel;

    private Npth() {
    }

    /** Adds tags sent with every report. */
    public static synchronized void a(Map<String, String> tags) {
        TAGS.putAll(tags);
    }

    /** Attaches extra info collected for reports of the given type (ALL: every type). */
    public static synchronized void b(CrashExtraInfoProvider provider, CrashType type) {
        PROVIDERS.add(new Object[]{provider, type});
    }

    public static synchronized void a(ScriptStack stack) {
        scriptStack = stack;
    }

    public static synchronized void a(InitCallback callback) {
        initCallback = callback;
    }

    public static ConfigManager getConfigManager() {
        return CONFIG;
    }

    /** Starts capture: params, and the Java crash handler when javaCrash is set. */
    public static void a(Context context, CrashCommonParams params, boolean javaCrash, boolean nativeCrash, boolean anr) {
        InitCallback callback;
        synchronized (Npth.class) {
            appContext = context.getApplicationContext();
            commonParams = params;
            initTime = System.currentTimeMillis();
            callback = initCallback;
        }
        // The nativeCrash and anr flags are ignored in this stub, so only Java crashes are caught,
        // while the real library also captures native crashes and ANRs when those flags are set.
        if (javaCrash) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                try {
                    CrashType type = System.currentTimeMillis() - initTime < LAUNCH_WINDOW_MS ? CrashType.LAUNCH : CrashType.JAVA;
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    keep(build(type, e.getClass().getName(), e.getMessage(), sw.toString(), null, null));
                } catch (JSONException ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
        if (callback != null) {
            callback.onInit(true);
        }
    }

    public static synchronized void a(int appId, String appChannel) {
        aid = appId;
        channel = appChannel;
    }

    /** Reports a caught error. */
    public static void a(String name, String reason, String stack) {
        reportError(name, reason, stack, null, null);
    }

    public static void reportError(String name, String reason, String stack, Map<String, String> filters,
                                   Map<String, String> custom) {
        try {
            keep(build(CrashType.CUSTOM, name, reason, stack, filters, custom));
        } catch (JSONException e) {
            Log.w(TAG, "report build failed", e);
        }
    }

    /** The reports waiting for upload, oldest first. */
    public static synchronized List<JSONObject> getReports() {
        return new ArrayList<>(REPORTS);
    }

    private static synchronized JSONObject build(CrashType type, String name, String reason, String stack,
                                                 Map<String, String> filters, Map<String, String> custom) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("crash_type", type.name());
        report.put("name", name);
        report.put("reason", reason);
        report.put("stack", stack);
        report.put("timestamp", System.currentTimeMillis());
        report.put("aid", aid);
        report.put("channel", channel);
        report.put("upload_url", type == CrashType.LAUNCH ? CONFIG.launchCrashUrl
                : type == CrashType.NATIVE ? CONFIG.nativeCrashUrl : CONFIG.javaCrashUrl);
        JSONObject customJson = new JSONObject();
        for (Object[] entry : PROVIDERS) {
            if (entry[1] == CrashType.ALL || entry[1] == type) {
                Map<? extends String, String> info = ((CrashExtraInfoProvider) entry[0]).collectExtraInfo(type);
                for (Map.Entry<? extends String, String> e : info.entrySet()) {
                    customJson.put(e.getKey(), e.getValue());
                }
            }
        }
        putAll(customJson, custom);
        report.put("custom", customJson);
        JSONObject filterJson = new JSONObject();
        putAll(filterJson, TAGS);
        putAll(filterJson, filters);
        report.put("filters", filterJson);
        if (scriptStack != null) {
            report.put("script_stack", scriptStack.getScriptStack());
        }
        report.put("common", common());
        return report;
    }

    /** Reads the common params (none before capture is started). */
    private static JSONObject common() throws JSONException {
        JSONObject json = new JSONObject();
        if (commonParams == null) {
            return json;
        }
        json.put("device_id", commonParams.getDeviceId());
        json.put("user_id", commonParams.getUserId());
        for (Map.Entry<String, Object> e : commonParams.getCommonParams().entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        json.put("session_id", commonParams.getSessionId());
        return json;
    }

    private static void putAll(JSONObject json, Map<String, String> map) throws JSONException {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        }
    }

    private static void keep(JSONObject report) {
        Context context;
        synchronized (Npth.class) {
            // This stub only adds reports to this list and to files under files/npth/ and never
            // sends them, while the real library uploads them to the configured URLs.
            REPORTS.add(report);
            context = appContext;
        }
        Log.i(TAG, "report kept for " + report.optString("upload_url") + ": " + report.optString("name"));
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "npth");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, report.optLong("timestamp") + "_" + System.nanoTime() + ".json"))) {
            writer.write(report.toString());
        } catch (Exception e) {
            Log.w(TAG, "report not saved: " + e);
        }
    }
}
