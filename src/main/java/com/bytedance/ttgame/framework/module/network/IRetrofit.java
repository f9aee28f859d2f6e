package com.bytedance.ttgame.framework.module.network;

/**
 * A client for one base URL; create gives the annotated API interface's implementation.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
