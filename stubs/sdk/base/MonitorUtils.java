// Stand-in for the monitor library's report calls (replaces MonitorUtils): each call becomes one
// record of the MonitorAgent.
package sdk.base;

import org.json.JSONObject;

public final class MonitorUtils {
    private MonitorUtils() {
    }

    public static boolean getLogTypeSwitch(String logType) {
        return MonitorAgent.getInstance().getLogTypeSwitch(logType);
    }

    public static void monitorCommonLog(String logType, JSONObject logDetail) {
        MonitorAgent.getInstance().record(null, logType, "log", logDetail);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        MonitorAgent.getInstance().record(null, "service_monitor", "service", serviceName, "category", category,
                "metric", metric, "extra", extraLog);
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status,
                                  JSONObject extra) {
        MonitorAgent.getInstance().record(null, "api_all", "duration", duration, "send_time", sendTime, "url", url,
                "ip", ip, "trace_code", traceCode, "status", status, "extra", extra);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode,
                                       int status, JSONObject extra) {
        MonitorAgent.getInstance().record(null, "api_error", "duration", duration, "send_time", sendTime, "url", url,
                "ip", ip, "trace_code", traceCode, "status", status, "extra", extra);
    }

    public static void monitorDirectOnTimer(String serviceName, String metricName, float value) {
        MonitorAgent.getInstance().record(null, "timer", "service", serviceName, "metric", metricName, "value", value);
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject extra) {
        MonitorAgent.getInstance().record(null, "service_monitor", "service", serviceName, "status", status,
                "extra", extra);
    }
}
