package sdk.main;

import sdk.base.BridgeResult;

import org.json.JSONObject;

/**
 * Centralized builder for JS-Bridge call result objects.
 */
public class ResultFactory {

    /**
     * Maps a code to a result kind: 0 error, 1 success, -1 no privilege, -2 failed, -3 fatal. Any
     * other code returns null, so callers must pass one of these five.
     */
    private static BridgeResult buildResult(String message, int code) {
        BridgeResult result = null;
        switch (code) {
            case 0:
                // For error kinds the string is the message; for success it is passed as the
                // second argument with an empty data object.
                result = BridgeResult.Companion.createErrorResult(message, new JSONObject());
                break;
            case 1:
                result = BridgeResult.Companion.createSuccessResult(new JSONObject(), message);
                break;
            case -1:
                result = BridgeResult.Companion.createNoPrivilegeResult(message, new JSONObject());
                break;
            case -2:
                result = BridgeResult.Companion.createFailedResult(message, new JSONObject());
                break;
            case -3:
                result = BridgeResult.Companion.createFatalResult(message, new JSONObject());
                break;
        }
        return result;
    }

    /** Error result carrying the given message. */
    public static BridgeResult createErrorResult(String message) {
        return buildResult(message, 0);
    }

    /** Generic error result. */
    public static BridgeResult createError() {
        return createErrorResult("error");
    }

    /** Error result carrying a JSON data payload. */
    public static BridgeResult createErrorWithData(JSONObject data) {
        return BridgeResult.Companion.createErrorResult("error", data);
    }

    /** Result returned when the Activity context is unavailable. */
    public static BridgeResult createContextNullResult() {
        return createErrorResult("Context is null");
    }

    /** Success result carrying the given message. */
    public static BridgeResult createSuccessResult(String message) {
        return buildResult(message, 1);
    }

    /** Generic success result. */
    public static BridgeResult createSuccess() {
        return createSuccessResult("success");
    }

    /** Success result carrying a JSON data payload. */
    public static BridgeResult createSuccessWithData(JSONObject data) {
        return BridgeResult.Companion.createSuccessResult(data, "success");
    }

    /** Result returned when permission is denied. */
    public static BridgeResult createNoPrivilegeResult(String message) {
        return buildResult(message, -1);
    }

    /** Generic no-privilege result. */
    public static BridgeResult createNoPrivilege() {
        return createNoPrivilegeResult("noPrivilege");
    }

    /** Result returned when an operation fails. */
    public static BridgeResult createFailedResult(String message) {
        return buildResult(message, -2);
    }

    /** Result returned when a fatal error occurs. */
    public static BridgeResult createFatalResult(String message) {
        return buildResult(message, -3);
    }
}
