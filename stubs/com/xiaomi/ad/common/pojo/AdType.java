/** Stand-in for the MI ad SDK's ad types (outside SDK, not served). */
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_INTERSTITIAL(1),
    AD_SPLASH(2);

    private final int mValue;

    AdType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
