package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK 4.x (a service not rebuilt here): the message shared to Weibo.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
