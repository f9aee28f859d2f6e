// Stand-in for the event-log library's AppLog: keeps the app's facts and one session (told to the
// session hooks), and registers the device by POSTing to ${gsdk.server}/service/2/device_register/
// off the main thread, retrying each second until the server hands out a device and install id.
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AppLog {
    public interface ILogSessionHook {
        void onLogSessionStart(long sessionTime);

        void onLogSessionTerminate(long sessionTime, String session, JSONObject data);

        void onLogSessionBatchEvent(long sessionTime, String session, JSONObject data);
    }

    private static final String TAG = "AppLog";
    private static final CopyOnWriteArrayList<ILogSessionHook> hooks = new CopyOnWriteArrayList<>();
    private static volatile String appId;
    private static volatile String channel;
    private static volatile String versionName;
    private static volatile int versionCode;
    private static volatile String packageName;
    private static volatile String sessionKey;
    private static volatile String installId = "";
    private static volatile String deviceId = "";
    private static Thread registration;

    public static void addSessionHook(ILogSessionHook hook) {
        hooks.addIfAbsent(hook);
    }

    /** Keeps the app's facts and starts the session (its launch is the first batch). */
    public static synchronized void init(Context context, String aid, String appChannel, String version, int code) {
        appId = aid;
        channel = appChannel;
        versionName = version;
        versionCode = code;
        packageName = context.getPackageName();
        if (sessionKey == null) {
            long now = System.currentTimeMillis();
            sessionKey = UUID.randomUUID().toString();
            JSONObject launch = new JSONObject();
            try {
                launch.put("launch", new JSONObject().put("session_id", sessionKey).put("datetime", now));
            } catch (Exception ignored) {
            }
            // Hooks hear only the start and the launch batch; nothing here calls
            // onLogSessionTerminate, and a later init keeps the same session.
            for (ILogSessionHook hook : hooks) {
                hook.onLogSessionStart(now);
                hook.onLogSessionBatchEvent(now, sessionKey, launch);
            }
        }
    }

    /** Starts the device registration once. */
    public static synchronized void registerDevice() {
        if (registration == null) {
            registration = new Thread(AppLog::registerUntilDone, "applog-device-register");
            registration.setDaemon(true);
            registration.start();
        }
    }

    private static void registerUntilDone() {
        // Retries each second without limit until the server gives a non-empty device_id; an
        // interrupt ends the loop, and registerDevice will not start another thread.
        while (deviceId.isEmpty()) {
            String server = System.getProperty("gsdk.server");
            if (server != null) {
                try {
                    register(server);
                } catch (Exception e) {
                    Log.w(TAG, "device register failed: " + e);
                }
            }
            if (deviceId.isEmpty()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void register(String server) throws Exception {
        JSONObject header = new JSONObject()
                .put("aid", appId).put("channel", channel).put("package", packageName)
                .put("app_version", versionName).put("version_code", versionCode)
                .put("os", "Android").put("os_version", Build.VERSION.RELEASE)
                .put("device_model", Build.MODEL).put("device_brand", Build.BRAND)
                .put("language", Locale.getDefault().getLanguage());
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/service/2/device_register/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().put("header", header).toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject json = new JSONObject(body.toString("UTF-8"));
        installId = json.optString("install_id");
        deviceId = json.optString("device_id");
        Log.i(TAG, "device registered: device_id " + deviceId + ", install_id " + installId);
    }

    /** The registered device id, "" until registration succeeded. */
    public static String getServerDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }

    public static int getAppId() {
        // appId must be numeric once set, else parseInt throws; 0 before init.
        return appId == null ? 0 : Integer.parseInt(appId);
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * context is ignored; the version given to init is returned, null before init.
     */
    public static String getVersion(Context context) {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getSessionKey() {
        return sessionKey;
    }
}
