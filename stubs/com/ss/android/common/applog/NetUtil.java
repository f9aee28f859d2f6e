// Stand-in for the event-log library's NetUtil: the common parameters of requests and reports.
package com.ss.android.common.applog;

import android.os.Build;

import java.util.Locale;
import java.util.Map;

public class NetUtil {
    /** isApi adds the request time (_rticket) that API requests carry. */
    public static void putCommonParams(Map<String, String> params, boolean isApi) {
        params.put("device_id", AppLog.getServerDeviceId());
        params.put("iid", AppLog.getInstallId());
        params.put("aid", String.valueOf(AppLog.getAppId()));
        params.put("channel", AppLog.getChannel());
        params.put("version_name", AppLog.getVersion(null));
        params.put("version_code", String.valueOf(AppLog.getVersionCode()));
        params.put("device_platform", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_type", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        if (isApi) {
            params.put("_rticket", String.valueOf(System.currentTimeMillis()));
        }
    }
}
