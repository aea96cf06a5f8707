/*
 * Replacement of OkGo 2.1.4's CacheMode (not served by any registry), written from this app's
 * callers: the app only ever asks for NO_CACHE.
 */
package com.lzy.okgo.cache;

/**
 * OkGo's other modes, such as DEFAULT, are absent.
 */
public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE
}
