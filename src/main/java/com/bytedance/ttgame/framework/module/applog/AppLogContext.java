package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ss.android.common.applog.AppLog;

/** The SDK's view of the event log's device registration, and the channel the package carries. */
public class AppLogContext {
    /** The meta-data key under which a repackaged app carries its distribution channel. */
    public static final String PANGO_LINK_CHANNEL = "pangolink_channel";
    /**
     * Created eagerly with the class, so getInstance needs no lock.
     */
    private static final AppLogContext INSTANCE = new AppLogContext();

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    public String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public String getInstallId() {
        return AppLog.getInstallId();
    }

    /** The channel from the app's meta-data, or null when the package carries none. */
    public String getPangoLinkChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; a missing key also gives
            // null.
            return info.metaData == null ? null : info.metaData.getString(PANGO_LINK_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as a package that carries no channel.
            return null;
        }
    }
}
