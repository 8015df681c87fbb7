package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat share SDK's web page object (outside SDK, not served). */
public class WXWebpageObject {
    public String webpageUrl;
}
