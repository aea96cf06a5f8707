package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): the message shared to WeChat.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public String messageExt;
    public IMediaObject mediaObject;

    /**
     * Real IMediaObject declares serialize, type and checkArgs.
     */
    public interface IMediaObject {
    }
}
