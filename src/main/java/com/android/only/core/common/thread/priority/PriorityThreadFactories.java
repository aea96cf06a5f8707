/*
 * Supplies thread factories that create PriorityThreads pairing a Linux nice value, applied when
 * each thread starts running, with a matching Java priority. Each call returns a new factory;
 * ThreadPools uses them for its display, background and lowest pools.
 */
package com.android.only.core.common.thread.priority;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactories {

    /**
     * background priority threads
     */
    public static ThreadFactory backgroundFactory() {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                PriorityThread t = new PriorityThread(r);
                // Nice value 10 with the normal Java priority of 5.
                t.setThreadPriority(PriorityThread.PRIORITY_BACKGROUND);
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        };
    }

    /**
     * lowest priority threads
     */
    public static ThreadFactory lowestFactory() {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                PriorityThread t = new PriorityThread(r);
                // Nice value 19, the weakest, with Java priority 1.
                t.setThreadPriority(PriorityThread.PRIORITY_LOWEST);
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            }
        };
    }

    /**
     * 显示优先级 公有线程池
     */
    public static ThreadFactory displayFactory() {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                PriorityThread t = new PriorityThread(r);
                // Nice value -4, from PRIORITY_FOREGROUND -2 times 2, with Java priority 10.
                t.setThreadPriority(PriorityThread.PRIORITY_DISPLAY);
                t.setPriority(Thread.MAX_PRIORITY);
                return t;
            }
        };
    }
}
