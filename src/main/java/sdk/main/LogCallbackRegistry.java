/*
 * A logging tree that accepts every message and prints it to the console only in debug
 * configurations or at warning and error level. In the CN flavor it also forwards messages to a
 * LogCollector. The collector is static, so setReporter affects every instance; until it is set,
 * nothing is forwarded.
 */
package sdk.main;

import android.util.Log;

import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import sdk.base.LogCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class LogCallbackRegistry extends ThreadAwareDebugTree {

    private static LogCollector reporter;

    private static final int LEVEL_VERBOSE_CODE = 2292;
    private static final int LEVEL_DEBUG_CODE = 2293;

    public static void setReporter(LogCollector logReporter) {
        reporter = logReporter;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Everything is accepted here, and filtering happens inside log().
        return true;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // Debug builds print everything, others only warnings and errors
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug
                || priority == Log.WARN || priority == Log.ERROR
        ) {
            // The debug flag is read from the SDK config on each call, so a change applies to the
            // next message.
            super.log(priority, tag, message, t);
        }
        // Forwarding ignores the console filter, so debug and info messages reach the collector in
        // release builds too.
        if (FlavorUtilKt.isCnFlavor()) {
            reportToCollector(priority, tag, message, t);
        }
    }


    private void reportToCollector(int priority, String tag, String message, Throwable t) {
        if (reporter == null) {
            return;
        }

        // Only the message is sent, wrapped as {"msg": ...}; the throwable is not forwarded.
        JSONObject log = new JSONObject();
        try {
            log.put("msg", message);
        } catch (JSONException e) {
            //does nothing
        }

        String logStr = log.toString();

        switch (priority) {
            case Log.DEBUG:
                reporter.debug(tag, logStr);
                break;
            case Log.INFO:
                reporter.info(tag, logStr);
                break;
            case Log.WARN:
                reporter.warn(tag, logStr);
                break;
            case Log.ERROR:
                reporter.error(tag, logStr);
                break;
            // Verbose and assert levels are dropped here.
            default:
                break;
        }
    }
}
