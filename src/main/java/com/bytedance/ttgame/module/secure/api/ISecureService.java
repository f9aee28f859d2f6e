package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The secure module: device identity for its checks, and the emulator check. */
public interface ISecureService extends IService {
    void setParams(String deviceId, String installId);

    /**
     * The answer comes through the callback, not as a return value.
     */
    void isEmulatorBackUp(ISecureEmulatorCallback callback);
}
