package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat share SDK's API (outside SDK, not served); WXAPIFactory makes it. */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when no app takes it. */
    boolean sendReq(SendMessageToWX.Req req);
}
