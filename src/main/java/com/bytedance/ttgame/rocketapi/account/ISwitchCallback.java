package com.bytedance.ttgame.rocketapi.account;

/** The answer of an account switch. */
public interface ISwitchCallback<T> {
    void onSuccess(T result);

    /**
     * A failure carries a T too, as in IAccountCallback.
     */
    void onFailed(T result);
}
