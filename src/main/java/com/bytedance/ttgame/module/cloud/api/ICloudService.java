package com.bytedance.ttgame.module.cloud.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Cloud configuration of the game: the values the server hands out at start and the protocol addresses.
 */
public interface ICloudService extends IService {

    /** The value stored under {@code fetchType}, or "0" for an unknown key. */
    Object fetchValue(String fetchType);

    boolean isRequestSuccess();

    void loadCloudInfo();

    /**
     * Address of the user protocol page; privatePolicyUrl gives the privacy policy's.
     */
    String userProtocolUrl();

    String privatePolicyUrl();
}
