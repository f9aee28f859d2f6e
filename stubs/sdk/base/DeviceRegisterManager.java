// Stand-in for the device-registration library's DeviceRegisterManager: the device id of AppLog's
// one registration.
package sdk.base;

import com.ss.android.common.applog.AppLog;

public class DeviceRegisterManager {
    public static String getDeviceId() {
        return AppLog.getServerDeviceId();
    }
}
