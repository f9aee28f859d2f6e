package com.bytedance.ttgame.module.secure.api;

/** The answer of the secure module's emulator check. */
public interface ISecureEmulatorCallback {
    /**
     * These names are capitalised, unlike the onSuccess and onFailed of IEmulatorCallback.
     */
    void OnSuccess(boolean isEmulator, String valueMap);

    void OnFailed(int code, String errorMsg);
}
