package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat share SDK's media message (outside SDK, not served). */
public class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
