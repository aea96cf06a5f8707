/*
 * Holds the application context and a main-thread Handler, both set once by init, and shows short
 * toasts from any thread by posting to that Handler when not on the main thread. Other utilities
 * in the package also read appContext, so init must run before any of them.
 */
package com.android.only.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局Toast工具：应用启动时用 init 保存应用上下文，之后任何线程都可以直接提示。
 */
public final class ToastUtils {
    /**
     * 应用上下文，init 时设置；同包中不带 Context 参数的工具类（NetworkUtils、AppInfoUtils、
     * FileManager）也从这里取上下文。
     */
    static Context appContext;

    private static Handler mainHandler;

    private ToastUtils() {
    }

    /**
     * 在 Application.onCreate 中调用
     */
    public static void init(Context context) {
        // Keeping the application context, never an Activity, means the static field cannot hold a
        // finished screen in memory.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 显示短提示；在后台线程调用时投递到主线程显示
     */
    public static void show(final CharSequence text) {
        // Comparing loopers detects the main thread, where the toast is shown directly. Any other
        // thread posts it instead. Calling this before init fails on the null context or handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 显示字符串资源的短提示
     */
    public static void show(int resId) {
        show(appContext.getText(resId));
    }
}
