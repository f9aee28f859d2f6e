package com.bytedance.ttgame.rocketapi.account;

/** The answer of getLatestUserInfo. */
public interface ILoginInfoCallback {
    void onSuccess(LatestUserInfo info);

    /**
     * A failure gives a code and message, not a LatestUserInfo.
     */
    void onFailed(int code, String message);
}
