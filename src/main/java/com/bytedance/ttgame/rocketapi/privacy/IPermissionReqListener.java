package com.bytedance.ttgame.rocketapi.privacy;

/** The answer of a permission request: granted only when every permission is. */
public interface IPermissionReqListener {
    /**
     * perms and grantResults are parallel arrays: grantResults[i] answers perms[i].
     */
    void onPermissionRequest(boolean isGrant, String[] perms, int[] grantResults);
}
