/*
 * Extends Robolectric's runner so that every test using it shares one BackendServer, and the app's
 * endpoint settings are read from system properties that point at it.
 */
package com.rentelin.toothdiary;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in: one server per JVM on 127.0.0.1,
 * and the app's settings pointed at it before any app class loads. The stand-in's classes are
 * shared with the tests (not reloaded per sandbox), so a test can read and set its state.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Started when the runner class loads. The static block below runs after this field is set, so
     * the URLs exist by the time the properties are written.
     */
    public static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
        System.setProperty("qiniu.upload.host", SERVER.uploadHost());
        System.setProperty("wechat.api.url", SERVER.wechatApiUrl());
        System.setProperty("weibo.api.url", SERVER.weiboApiUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under "server." are loaded by the normal class loader instead of the
        // instrumenting sandbox loader. SERVER and the tests therefore share the same classes and
        // the same state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .build();
    }
}
