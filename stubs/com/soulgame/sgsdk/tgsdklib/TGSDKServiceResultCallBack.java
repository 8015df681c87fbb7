/** Stand-in for the Yomob (TGSDK) init result callback (outside SDK, not served). */
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onSuccess(Object tag, Map<String, String> result);

    void onFailure(Object tag, String error);
}
