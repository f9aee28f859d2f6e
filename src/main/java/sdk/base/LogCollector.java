package sdk.base;

/**
 * Receives the SDK's log lines by level (set on LogCallbackRegistry).
 */
public interface LogCollector {
    /**
     * Lines arrive through these four methods, one per log level.
     */
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
