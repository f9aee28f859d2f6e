// Stands in for the godzilla crash-protection library (closed, not served): start only records
// that it was started.
package com.bytedance.ttgame.module.godzilla;

import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;

import timber.log.Timber;

public class StubGodzillaService implements IGodzillaService {
    public volatile boolean started;

    @Override
    public void start() {
        started = true;
        Timber.tag("godzilla").d("started");
    }
}
