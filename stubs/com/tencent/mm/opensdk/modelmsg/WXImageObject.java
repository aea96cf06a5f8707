package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (a service not rebuilt here): an image to share.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    /**
     * Real class adds Bitmap and byte[] constructors.
     */
    public byte[] imageData;
    public String imagePath;
}
