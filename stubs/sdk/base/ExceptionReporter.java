// Stands in for the HTTP client library's exception reporter (no registry serves the library).
package sdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    /** Adds the failure's message and its root cause's class to a monitor record's extra. */
    public static void appendExtra(Throwable throwable, JSONObject extra) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        try {
            extra.put("ex_msg", String.valueOf(throwable.getMessage()));
            extra.put("ex_root", root.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
