// Stands in for the HTTP client library's native-engine init state (no registry serves the library).
package sdk.base;

public final class CronetInitState {
    private CronetInitState() {
    }

    /** Requests go through HttpURLConnection, no native engine is loaded, so it never failed: null. */
    public static String getErrorMessage() {
        return null;
    }
}
