// Stands in for the HTTP client library's record of successful requests (no registry serves the library).
package sdk.base;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the last successful URL of each base URL. */
public final class SuccessRequestRecorder {
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private SuccessRequestRecorder() {
    }

    public static void record(String url, String baseUrl) {
        LAST.put(baseUrl, url);
        Log.d("SuccessRequest", baseUrl + " -> " + url);
    }
}
