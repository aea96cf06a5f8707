/*
 * Runs submitted tasks one at a time, in submission order, on one shared thread created when the
 * class loads.
 */
package com.android.only.core.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 串行化处理线程,所有任务顺序执行
 */
public class SerialExecutor {
    private static ExecutorService executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 串行化执行
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
