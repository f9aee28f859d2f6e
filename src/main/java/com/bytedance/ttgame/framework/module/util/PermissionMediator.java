/*
 * Wraps one permission in a one-element array and passes the callback to PermissionController as
 * its listener. Answers therefore arrive through the array form of onPermissionRequest inherited
 * from IPermissionReqListener, with the single permission at index 0.
 */
package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;

import com.bytedance.ttgame.channel.PermissionController;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

/** A one-permission request for the SDK's own screens, made through PermissionController. */
public class PermissionMediator {
    public interface PermissionCallback extends IPermissionReqListener {
        void onPermissionRequest(boolean isGrant, String perm);
    }

    public static void checkPermission(Activity activity, String permission, PermissionCallback callback) {
        PermissionController.checkPermission(activity, new String[]{permission}, callback);
    }
}
