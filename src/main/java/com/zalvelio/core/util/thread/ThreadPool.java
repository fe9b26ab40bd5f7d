/*
 * Lazily creates one process-wide instance with a double-checked lock; its cached pool makes
 * threads on demand and reuses idle ones.
 */
package com.zalvelio.core.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPool {

    private static ThreadPool sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    /**
     * The action always runs on a pool thread, never on the caller's; nothing here shuts the pool
     * down.
     */
    public void execute(Runnable action) {
        mExecutor.execute(action);
    }
}
