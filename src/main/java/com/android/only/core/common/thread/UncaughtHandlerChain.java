/*
 * Process-wide uncaught exception handler that passes each uncaught exception to the registered
 * handlers, then to the default handler that was installed before it. The singleton is built on
 * the first getInstance call, which is also when it replaces the default handler.
 */
package com.android.only.core.common.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式未捕获异常的处理
 */
public class UncaughtHandlerChain implements Thread.UncaughtExceptionHandler {
    private final List<Thread.UncaughtExceptionHandler> handlers = new ArrayList<Thread.UncaughtExceptionHandler>();
    /**
     * Read before the constructor installs this object, so it holds the previous default rather
     * than this chain.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private UncaughtHandlerChain() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 添加其他处理器
     */
    public boolean addHandler(Thread.UncaughtExceptionHandler handler) {
        return handlers.add(handler);
    }

    /**
     * 移除其他处理器
     */
    public boolean removeHandler(Thread.UncaughtExceptionHandler handler) {
        return handlers.remove(handler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Handlers run in the order added, a handler added twice runs twice, and one that throws
        // stops the rest and the previous default.
        for (Thread.UncaughtExceptionHandler handler : handlers) {
            handler.uncaughtException(thread, throwable);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private static class SingletonHolder {
        private static final UncaughtHandlerChain instance = new UncaughtHandlerChain();
    }

    public static UncaughtHandlerChain getInstance() {
        return SingletonHolder.instance;
    }
}
