package com.bytedance.ttgame.framework.module.network;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * The network layer's service: a client per base URL.
 */
public interface IRetrofitService extends IService {
    /**
     * Gives a fresh client for baseUrl on each call; callers that reuse one must keep it.
     */
    IRetrofit createNewRetrofit(String baseUrl);
}
