package com.bytedance.ttgame.module.monitor.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The launch-trace monitor, started when the launch config opens the launch trace. */
public interface IMonitorService extends IService {
    void startTrace();
}
