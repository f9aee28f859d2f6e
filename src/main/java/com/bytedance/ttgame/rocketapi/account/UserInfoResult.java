package com.bytedance.ttgame.rocketapi.account;

/** The answer of a sign-in call: code 0 and the signed-in user, or a failure code and message. */
public class UserInfoResult {
    /**
     * PeerNetworkUserInfoResult inherits all of these fields.
     */
    public int code;
    public String message;
    public long userId;
    public String sdkOpenId;
    public String accessToken;
    public int loginType;
}
