package sdk.main;

/**
 * Common JSON bridge parameter key constants.
 */
public class ParamKeys {

    /** Marker key indicating the callee should receive all raw parameters. */
    public static final String KEY_ALL_PARAMS = "__all_params__";

    /** Top-level status code field name (used as JSON key). */
    public static final String KEY_CODE = "code";

    /** Success marker value. */
    public static final String VALUE_SUCCESS = "success";

    /** Error marker value. */
    public static final String VALUE_ERROR = "error";

    /** Permission-denied marker value. */
    public static final String VALUE_NO_PRIVILEGE = "noPrivilege";

    /** Icon-success marker value. */
    public static final String VALUE_ICON_SUCCESS = "icon_success";

    /** Web environment marker. */
    public static final String VALUE_WEB = "web";
}
