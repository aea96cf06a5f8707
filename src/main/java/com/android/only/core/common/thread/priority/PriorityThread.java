/*
 * Thread that applies a Linux nice value through Process.setThreadPriority at the start of run,
 * before the wrapped Runnable executes. Values range from -20 to 19, and lower values get more
 * CPU; the derived constants work out to display -4, urgent display -8 and audio -16.
 */
package com.android.only.core.common.thread.priority;

import android.os.Process;

/**
 * 运行任务前先设置Linux线程优先级的线程
 */
public class PriorityThread extends Thread {
    /**
     * 默认级别
     */
    public static final int PRIORITY_DEFAULT = 0;
    /**
     * 最低优先级
     */
    public static final int PRIORITY_LOWEST = 19;
    /**
     * 默认的后台优先级
     */
    public static final int PRIORITY_BACKGROUND = 10;
    /**
     * 前台优先级 优先运行
     */
    public static final int PRIORITY_FOREGROUND = -2;

    /**
     * 显示优先级最低
     */
    public static final int PRIORITY_DISPLAY = PRIORITY_FOREGROUND * 2;

    /**
     * 显示优先级最高
     */
    public static final int PRIORITY_URGENT_DISPLAY = PRIORITY_FOREGROUND * 4;

    /**
     * 音频优先级最低
     */
    public static final int PRIORITY_AUDIO = PRIORITY_FOREGROUND * 8;
    /**
     * 音频优先级最高
     */
    public static final int PRIORITY_URGENT_AUDIO = -19;

    /**
     * 更有利 -1
     */
    public static final int PRIORITY_MORE_FAVORABLE = -1;
    /**
     * 更不利 +1
     */
    public static final int PRIORITY_LESS_FAVORABLE = 1;

    //    (-20 to 19, 19 lowest) default 0
    private int priority = PRIORITY_DEFAULT;

    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    /**
     * Must be called before start; run reads the value once, so later changes have no effect.
     */
    public void setThreadPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        // Process.setThreadPriority acts on the calling thread, which is this thread when run is
        // reached through start.
        Process.setThreadPriority(priority);
        super.run();
    }
}
