/*
 * Reads the host app's version name and code from its own package info.
 */
package sdk.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The game's (the host app's) version name and code. */
public class AppVersionUtil {
    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package surfaces as an unchecked IllegalStateException that wraps the
            // original, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
