// Stands in for the HTTP client library's network config (no registry serves the library).
package sdk.base;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts failed requests per URL; the transport is HttpURLConnection, never the native engine. */
public final class NetworkConfig {
    private static volatile NetworkConfig instance;
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private NetworkConfig() {
    }

    public static NetworkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkConfig.class) {
                if (instance == null) {
                    instance = new NetworkConfig();
                }
            }
        }
        return instance;
    }

    public void onRequestFailed(String url) {
        int n = failures.merge(url, 1, Integer::sum);
        Log.w("NetworkConfig", "request failed (" + n + "x): " + url);
    }

    public boolean isCronetOpen() {
        return false;
    }
}
