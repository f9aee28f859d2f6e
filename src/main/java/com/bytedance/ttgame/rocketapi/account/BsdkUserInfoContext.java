package com.bytedance.ttgame.rocketapi.account;

/** The signed-in user as the other modules see it; the account service keeps it current. */
public class BsdkUserInfoContext {
    /**
     * The fields are public, so they can be set directly, and the getters return them unchanged.
     */
    public String userId;
    public int userType;

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
