package sdk.main;

/** The outcome of one init check: code 0 with the device id, or a failure code and message. */
public class InitResponse {
    /**
     * Zero means success; any other value is a failure described by message.
     */
    public int code;
    public String message;
    public String deviceId;
}
