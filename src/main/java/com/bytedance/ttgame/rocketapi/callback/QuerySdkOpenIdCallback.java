/*
 * Receives the outcome of an open-id lookup: the id, or a code and message.
 */
package com.bytedance.ttgame.rocketapi.callback;

/** The answer of querySdkOpenIdWithUserId. */
public interface QuerySdkOpenIdCallback {
    void onSuccess(String sdkOpenId);

    void onFailed(int code, String message);
}
