package com.bytedance.ttgame.rocketapi.account;

/** The account that signed in last. */
public class LatestUserInfo {
    /**
     * The same fields as ExtraData: userId as a long, sdkOpenId and loginType.
     */
    public long userId;
    public String sdkOpenId;
    public int loginType;
}
