/** Stand-in for the Yomob (TGSDK) ad listener (outside SDK, not served). */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String scene);

    void onShowFailed(String scene, String error);

    void onADComplete(String scene);

    void onADClick(String scene);

    void onADClose(String scene);
}
