/** Stand-in for the MI ad SDK's ad event (outside SDK, not served). */
package com.xiaomi.ad.common.pojo;

public class AdEvent {
    /** 1 = click, 2 = skip (closed). */
    public int mType;

    public AdEvent(int type) {
        mType = type;
    }
}
