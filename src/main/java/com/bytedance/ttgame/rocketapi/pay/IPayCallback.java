package com.bytedance.ttgame.rocketapi.pay;

/** The answer of a pay call. */
public interface IPayCallback<T> {
    void onSuccess(T result);

    /**
     * A failure gets the same result type, so its details can be read.
     */
    void onFailed(T result);
}
