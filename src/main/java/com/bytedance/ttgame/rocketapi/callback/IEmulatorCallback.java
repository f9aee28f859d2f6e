package com.bytedance.ttgame.rocketapi.callback;

/** The answer of the emulator check. */
public interface IEmulatorCallback<T> {
    /**
     * valueMap comes as a String next to the typed result.
     */
    void onSuccess(T result, String valueMap);

    void onFailed(int code, String message);
}
