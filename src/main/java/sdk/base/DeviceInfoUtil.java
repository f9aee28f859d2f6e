package sdk.base;

import com.ss.android.common.applog.TeaAgent;

/**
 * Device and install id as the one device registration gave them.
 */
public class DeviceInfoUtil {
    public static String getDeviceId() {
        // The device id the server assigned, not one made on the device.
        return TeaAgent.getServerDeviceId();
    }

    public static String getInstallId() {
        return TeaAgent.getInstallId();
    }
}
