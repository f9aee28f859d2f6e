// Stands in for the launch-trace part of the monitor library (closed, not served): startTrace only
// logs that the trace started.
package com.bytedance.ttgame.module.monitor;

import com.bytedance.ttgame.module.monitor.api.IMonitorService;

import timber.log.Timber;

public class StubMonitorService implements IMonitorService {
    @Override
    public void startTrace() {
        Timber.tag("monitor").d("launch trace started");
    }
}
