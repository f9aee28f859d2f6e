package com.bytedance.ttgame.rocketapi.account;

/** One account that signed in on this device. */
public class ExtraData {
    /**
     * A long here, while BsdkUserInfoContext keeps userId as a String.
     */
    public long userId;
    public String sdkOpenId;
    public int loginType;
}
