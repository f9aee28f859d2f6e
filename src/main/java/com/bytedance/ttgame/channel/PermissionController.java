package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests. Permissions already granted are answered at once; otherwise the
 * system asks the user, and the activity hands the result back through dispatchPermissionResult,
 * which reports each choice and answers the request's listener.
 */
public class PermissionController {
    /**
     * Codes start at 100 and rise for each request that must ask the user; the atomic counter
     * keeps concurrent requests from sharing a code.
     */
    private static final AtomicInteger nextRequestCode = new AtomicInteger(100);
    private static final Map<Integer, IPermissionReqListener> pending = new ConcurrentHashMap<>();

    public static void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        int[] results = new int[permissions.length];
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkSelfPermission(permissions[i]);
            granted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionRequest(true, permissions, results);
            return;
        }
        int requestCode = nextRequestCode.getAndIncrement();
        // Stored before asking, since the system's answer arrives later through
        // dispatchPermissionResult.
        pending.put(requestCode, listener);
        activity.requestPermissions(permissions, requestCode);
    }

    /** A denial the system will not ask again is reported as ACTION_DENIED_WITH_NO_REMIND. */
    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each request answer once; an unknown or already answered code is ignored.
        IPermissionReqListener listener = pending.remove(requestCode);
        if (listener == null) {
            return;
        }
        // An empty result counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            int action = grantResults[i];
            if (action != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    action = PermissionUserActionHelper.ACTION_DENIED_WITH_NO_REMIND;
                }
            }
            PermissionUserActionHelper.reportUserSelect(activity, permissions[i], action);
        }
        // The listener gets the system's own results; the no-remind marking goes only to the
        // report.
        listener.onPermissionRequest(granted, permissions, grantResults);
    }
}
