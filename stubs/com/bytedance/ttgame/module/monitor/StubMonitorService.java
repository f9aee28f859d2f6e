// Stands in for the launch-trace part of the monitor library (closed, not served): startTrace only
// records when the trace started.
package com.bytedance.ttgame.module.monitor;

import android.os.SystemClock;

import com.bytedance.ttgame.module.monitor.api.IMonitorService;

public class StubMonitorService implements IMonitorService {
    public long traceStart;

    @Override
    public void startTrace() {
        traceStart = SystemClock.elapsedRealtime();
    }
}
