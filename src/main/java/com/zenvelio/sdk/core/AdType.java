/*
 * Lists the four ad formats: banner, interstitial, splash and native.
 */
package com.zenvelio.sdk.core;

public enum  AdType {
    BANNER,
    INTERSTITIAL,
    SPLASH,
    NATIVEAD
}
