// Stand-in for the event-log library's TeaAgent: the ids of AppLog's one device registration.
package com.ss.android.common.applog;

public class TeaAgent {
    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }
}
