package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): a request to WeChat.
 */
public abstract class BaseReq {
    /**
     * Real BaseReq also declares getType, checkArgs and bundle methods.
     */
    public String transaction;
}
