package com.zenvelio.sdk.util;

/**
 * Unchecked, so NativeAd can catch it from the NativeAdController getters, which throw it without
 * a throws clause.
 */
public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }
}
