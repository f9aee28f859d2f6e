/*
 * A lazily created, process-wide singleton built with double-checked locking; the volatile
 * instance field lets other threads see the fully built object. networkIO runs work on three
 * daemon threads, so queued work does not keep the JVM alive. mainThread posts each command to the
 * main looper.
 */
package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's shared executors: network and disk work off the main thread, and the main thread.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;

    /**
     * When all three threads are busy, further tasks wait in the pool's unbounded queue.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "gsdk-network-io");
        t.setDaemon(true);
        return t;
    });
    private final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
