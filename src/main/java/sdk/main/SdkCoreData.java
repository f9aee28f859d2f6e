package sdk.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's one core-data singleton (Channel's settings, MainInternalService's data), built on
 * NetworkUtils, which holds the state; it is AppLog's session hook (AppInitializer registers it).
 */
public class SdkCoreData extends NetworkUtils {
    /**
     * Built when the class loads, so every caller shares one NetworkUtils state.
     */
    private static final SdkCoreData INSTANCE = new SdkCoreData();

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    /** Keeps the launch config and starts the network listener. */
    public void init(Context context, SdkConfig config, Map<String, Object> extraConfig) {
        init(context, config);
        // Replaced, not merged; a null extraConfig makes getChannelConfig return null.
        extraParams = extraConfig;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public Map<String, Object> getChannelConfig() {
        return extraParams;
    }

    public String getSessionValue() {
        return getSessionId();
    }

    public void sendLog(String event, JSONObject params) {
        onEvent(event, params);
    }

    public void sendLog(boolean addPrefix, String event, JSONObject params) {
        onEventInternal(addPrefix, event, params);
    }

    public String getEnv() {
        return getEnvironment();
    }
}
