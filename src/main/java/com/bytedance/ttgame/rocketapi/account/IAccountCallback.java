package com.bytedance.ttgame.rocketapi.account;

/** The answer of an account call. */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    /**
     * A failure also carries a T, so errors come in the same result type.
     */
    void onFailed(T result);
}
