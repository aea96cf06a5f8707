package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): a text to share.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    /**
     * Real class also has a String constructor.
     */
    public String text;
}
