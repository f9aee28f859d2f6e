/*
 * init stores the app context and SdkConfig and registers a listener that keeps a static
 * network-availability flag current. As an app log session hook, it keeps the session id of the
 * latest batch event, and the event methods forward named events to the app log. getEnvironment
 * dereferences the stored config, so it needs init to have run with a non-null context.
 */
package sdk.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.AppLogNewUtils;

import sdk.base.NetworkMonitor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NetworkUtils implements AppLog.ILogSessionHook {
    protected SdkConfig config;
    protected Map<String, Object> extraParams;

    protected static final String TAG_INIT = "gsdk_init";
    private static final String ENV_BOE = "boe";
    private static final String ENV_SANDBOX = "sandbox";
    private static final String ENV_ONLINE = "online";

    private static volatile boolean initialized = false;
    /**
     * Static, so the context from the latest init is shared by every instance and read by isDebug.
     */
    public static Context appContext;
    /**
     * Starts true and stays true until the network receiver reports a change.
     */
    private static boolean networkAvailable = true;
    private volatile String sessionId;
    private boolean debugOverride = false;

    protected void init(Context context, SdkConfig config) {
        if (null == context) {
            return;
        }
        appContext = context;
        this.config = config;
        // register Network receiver
        NetworkMonitor.getInstance()
                .register(context, new NetworkChangeReceiver.OnNetworkChangeListener() {
                    @Override
                    public void retryOnNetwork(boolean available) {
                        networkAvailable = available;
                    }
                });
    }

    public String getEnvironment() {
        String environment = ENV_ONLINE;

        // The BOE flag takes precedence over sandbox: with both set the result is "boe", and with
        // neither it is "online".
        if (config.mIsBoe) {
            environment = ENV_BOE;
        } else if (config.mIsSandBox) {
            environment = ENV_SANDBOX;
        }

        return environment;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onLogSessionTerminate(long sessionTime, String session, JSONObject data) {

    }

    @Override
    public void onLogSessionStart(long sessionTime) {

    }

    @Override
    public void onLogSessionBatchEvent(long sessionTime, String session, JSONObject data) {
        // Only batch events update the id, so it stays null until the first batch; start and end
        // hooks leave it untouched.
        sessionId = session;
    }

    public void onEvent(String name, JSONObject params) {
        this.onEventInternal(true, name, params);
    }

    public void onEventInternal(boolean needPrefix, String name, JSONObject params) {
        String eventName = name;
        JSONObject paramJson = params;
        // The prefix is added once: "login" becomes "mgame_login", while "mgame_login" and empty
        // names pass unchanged. Only prefixed events get params_for_special, written into the
        // caller's own JSON object.
        if (needPrefix && !TextUtils.isEmpty(name) && !name.startsWith("mgame_")) {
            eventName = "mgame_" + name;
            if (null != paramJson) {
                try {
                    paramJson.put("params_for_special", FlavorUtilKt.isCnFlavor() ? "xuanwu" : "xuanwu_overseas");
                } catch (JSONException e) {
                    Timber.tag("mgame_event").e(e.getLocalizedMessage());
                }
            }
        }

        AppLogNewUtils.onEventV3(eventName, paramJson);
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    // Debug when the config says so or the debug tool has set its flag
    public boolean isDebug() {
        boolean isDebug = false;
        try {
            // Any exception while reading the preferences makes the answer false.
            if ((config != null && config.mIsDebug) || (appContext != null && appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("debug_flag_open", false))) {
                isDebug = true;
            }
        } catch (Exception e) {
            return false;
        }
        return isDebug;
    }
}
