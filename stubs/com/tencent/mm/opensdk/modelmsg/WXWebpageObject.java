package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): a web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    /**
     * Real class also has a url constructor.
     */
    public String webpageUrl;
}
