package com.bytedance.ttgame.module.secure.impl;

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;

/** Keeps the signed-in user's context for the secure module's checks. */
public class SecureCommon {
    /**
     * Static, so there is one context for the whole process; it is null until set.
     */
    private static BsdkUserInfoContext userInfoContext;

    public static void setUserInfoContext(BsdkUserInfoContext context) {
        userInfoContext = context;
    }

    public static BsdkUserInfoContext getUserInfoContext() {
        return userInfoContext;
    }
}
