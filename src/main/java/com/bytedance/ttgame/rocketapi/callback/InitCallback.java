package com.bytedance.ttgame.rocketapi.callback;

/** The answer of the SDK's init. */
public interface InitCallback {
    void onSuccess(InitResult result);

    /**
     * Called instead of onSuccess; code and message describe the failure.
     */
    void onFailed(int code, String message);
}
