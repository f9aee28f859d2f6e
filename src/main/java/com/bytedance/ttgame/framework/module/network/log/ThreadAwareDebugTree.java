package com.bytedance.ttgame.framework.module.network.log;

import timber.log.Timber;

/** A debug log tree that names the calling thread in every message. */
public class ThreadAwareDebugTree extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // E.g. "[main] init done"; the tag stays as the caller set it.
        super.log(priority, tag, "[" + Thread.currentThread().getName() + "] " + message, t);
    }
}
