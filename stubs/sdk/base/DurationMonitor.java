// Stand-in for the monitor library's duration reports (replaces DurationMonitor): records to the MonitorAgent.
package sdk.base;

import org.json.JSONObject;

public final class DurationMonitor {
    private DurationMonitor() {
    }

    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
        MonitorAgent.getInstance().record(null, "service_monitor", "service", serviceName, "duration", duration,
                "extra", extra);
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        MonitorAgent.getInstance().record(null, "service_monitor", "service", serviceName, "status", status,
                "duration", duration, "extra", extra);
    }
}
