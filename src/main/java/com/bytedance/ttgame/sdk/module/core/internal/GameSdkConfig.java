package com.bytedance.ttgame.sdk.module.core.internal;

import java.util.UUID;

import sdk.base.DeviceIdHolder;
import sdk.base.ParamsStore;
import sdk.base.PrivacyFlagStore;
import sdk.main.SdkCoreData;

/**
 * Launch-time and user facts other modules read: gm patch version, login id, UI flag, BOE header,
 * and the signed-in user's id, token and creation time (set by the account module).
 */
public class GameSdkConfig {
    /**
     * Volatile, so a header set on one thread is seen by readers on others.
     */
    public static volatile String boeHeader;
    private static volatile String gmPatchVersion;
    private static volatile String loginId;
    private static volatile int uiFlag;
    private static volatile String accessToken;
    private static volatile String userCreateTime;

    /**
     * A null version is kept in the field but is not put into the log parameters.
     */
    public static void setGMPatchVersion(String version) {
        gmPatchVersion = version;
        if (version != null) {
            ParamsStore.getInstance().put("gm_patch_version", version);
        }
    }

    /** Read back from the store, so a version stored after start-up is seen too. */
    public static String getGMPatchVersion() {
        // The field is only the default, used when the preferences hold no gm_patch_version; needs
        // appContext set.
        return PrivacyFlagStore.getString("gm_patch_version", SdkCoreData.appContext, gmPatchVersion);
    }

    /** A new id for this launch's sign-in attempts. */
    public static void setLoginId() {
        // Each call replaces the id, so call it once per launch; the id is null before the first
        // call.
        loginId = UUID.randomUUID().toString();
    }

    public static String getLoginId() {
        return loginId;
    }

    public static void setUiFlag(int flag) {
        uiFlag = flag;
    }

    /** The signed-in user's id, "" before sign-in. */
    public static String getUniqueId() {
        String userId = DeviceIdHolder.getUserId();
        return userId == null ? "" : userId;
    }

    /** Called by the account module when a user signs in or out (null values). */
    public static void setUserInfo(String token, String createTime) {
        accessToken = token;
        userCreateTime = createTime;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getUserCreateTime() {
        return userCreateTime;
    }
}
