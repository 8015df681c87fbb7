/** Stand-in for the Uniplay ad SDK's HTTP task (outside SDK, not served): one request of HttpUtil's queue and its result. */
package com.uniplay.adsdk.net;

import com.uniplay.adsdk.ClickParser;

public class TaskEntity {
    public int taskId;
    public String url;
    /** POST body; null for a GET. */
    public byte[] body;
    public String contentType;
    public ClickParser parser;
    public OnResultListener listener;
    /** HTTP status, or 0 when no answer came. */
    public int responseCode;
    /** The parsed response body. */
    public Object outObject;

    public interface OnResultListener {
        void onResult(Object taskEntity);

        void onError(Object taskEntity);
    }
}
