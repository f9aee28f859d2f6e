// Stands in for the godzilla crash-protection library (closed, not served): start only logs that
// it was started.
package com.bytedance.ttgame.module.godzilla;

import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;

import timber.log.Timber;

public class StubGodzillaService implements IGodzillaService {
    @Override
    public void start() {
        Timber.tag("godzilla").d("started");
    }
}
