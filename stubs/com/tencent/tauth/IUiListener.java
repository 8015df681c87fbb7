package com.tencent.tauth;

/** Stand-in for the QQ share SDK's result listener (outside SDK, not served). */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
