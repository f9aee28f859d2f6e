// Stands in for the HTTP client library's monitor hook (no registry serves the library): the transport
// reports every finished request to the one installed callback.
package sdk.base;

public final class NetworkHooks {
    public interface MonitorCallback<T> {
        void onSuccess(long requestStart, long requestEnd, String url, String baseUrl, T requestInfo);

        void onFailure(long requestStart, long requestEnd, String url, String baseUrl, T requestInfo, Throwable throwable);
    }

    private static volatile MonitorCallback<HttpRequestInfo> callback;

    private NetworkHooks() {
    }

    public static void setMonitorCallback(MonitorCallback<HttpRequestInfo> monitorCallback) {
        callback = monitorCallback;
    }

    /** A null failure reports a success. */
    public static void report(long start, long end, String url, String baseUrl, HttpRequestInfo info, Throwable failure) {
        MonitorCallback<HttpRequestInfo> cb = callback;
        if (cb == null) {
            return;
        }
        if (failure == null) {
            cb.onSuccess(start, end, url, baseUrl, info);
        } else {
            cb.onFailure(start, end, url, baseUrl, info, failure);
        }
    }
}
