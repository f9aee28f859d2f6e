/*
 * Builds small JSONObject payloads under shared key constants: a status object, an empty object,
 * an extra wrapper and an error object. JSON exceptions are printed and swallowed. The first three
 * methods then return whatever was built, while errorJson returns null.
 */
package sdk.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder helpers for common JSON response shapes.
 */
public class ResultJson {

    public static final String STATUS = "status";
    public static final String DURATION = "duration";
    public static final String EXTRA = "extra";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String SDK_OPEN_ID = "sdk_open_id";

    /** Build {"status": x}. */
    public static JSONObject statusJson(int status) {
        JSONObject json = new JSONObject();
        try {
            json.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Build an empty JSON object. */
    public static JSONObject emptyJson() {
        return new JSONObject();
    }

    /** Build {"extra": value}. */
    public static JSONObject extraJson(JSONObject extra) {
        JSONObject resultJson = new JSONObject();
        try {
            // A null extra leaves the object empty, since org.json's put with a null value removes
            // the key.
            resultJson.put(EXTRA, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /** Build a standard error JSON. */
    public static JSONObject errorJson(int errorCode, String errorMsg, String extra, long openId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ERROR_CODE, errorCode);
            // error_msg and extra are likewise left out when null.
            json.put(ERROR_MSG, errorMsg);
            json.put(EXTRA, extra);
            // sdk_open_id is included only for a positive id; 0 or a negative id leaves it out.
            if (openId > 0) {
                json.put(SDK_OPEN_ID, openId);
            }
            return json;
        } catch (Exception e) {
            // On failure the caller receives null rather than a partial object, so callers must
            // check for null.
            e.printStackTrace();
            return null;
        }
    }
}
