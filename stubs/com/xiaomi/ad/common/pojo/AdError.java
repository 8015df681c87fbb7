/** Stand-in for the MI ad SDK's error codes (outside SDK, not served). */
package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_UNKNOWN(-1),
    ERROR_SDK_NOT_READY(-2),
    /** The ad service had no ad for the request (answer status 1). */
    ERROR_NO_AD(1);

    private final int mValue;

    AdError(int value) {
        mValue = value;
    }

    /** Maps an answer status to its error; unknown statuses give ERROR_UNKNOWN. */
    public static AdError valueOf(int status) {
        for (AdError error : values()) {
            if (error.mValue == status) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }
}
