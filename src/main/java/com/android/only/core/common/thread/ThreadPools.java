/*
 * Hands tasks to lazily created cached thread pools whose threads run at display, background or
 * lowest priority. Each method is synchronized on the class, so a pool is created once even when
 * first calls race. getCachedPool exposes a further display-priority pool, separate from the one
 * executeDisplay uses.
 */
package com.android.only.core.common.thread;

import com.android.only.core.common.thread.priority.PriorityThreadFactories;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPools {
    private static ExecutorService displayPool;
    private static ExecutorService backgroundPool;
    private static ExecutorService lowestPool;

    private static ExecutorService cachedPool;

    public static synchronized void executeDisplay(Runnable r) {
        if (displayPool == null) {
            displayPool = Executors.newCachedThreadPool(PriorityThreadFactories.displayFactory());
        }
        // A cached pool reuses an idle thread or starts a new one, so a task does not wait behind
        // other running tasks.
        displayPool.execute(r);
    }

    public static synchronized void executeBackground(Runnable r) {
        if (backgroundPool == null) {
            backgroundPool = Executors.newCachedThreadPool(PriorityThreadFactories.backgroundFactory());
        }
        backgroundPool.execute(r);
    }

    public static synchronized void executeLowest(Runnable r) {
        if (lowestPool == null) {
            lowestPool = Executors.newCachedThreadPool(PriorityThreadFactories.lowestFactory());
        }
        lowestPool.execute(r);
    }

    public static synchronized ExecutorService getCachedPool() {
        if (null == cachedPool) {
            cachedPool = Executors.newCachedThreadPool(PriorityThreadFactories.displayFactory());
        }
        return cachedPool;
    }
}
