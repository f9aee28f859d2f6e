package com.bytedance.ttgame.module.godzilla.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The godzilla (crash protection) module, started in the background at init. */
public interface IGodzillaService extends IService {
    void start();
}
