package com.bytedance.ttgame.framework.module.callback;

/**
 * One answer of an asynchronous call: its result, or what went wrong.
 */
public interface ICallback<T> {
    void onSuccess(T data);

    /**
     * The failure answer carries the same type T as the success one.
     */
    void onFailed(T data);
}
