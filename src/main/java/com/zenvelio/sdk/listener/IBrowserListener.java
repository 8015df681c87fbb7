package com.zenvelio.sdk.listener;

public interface IBrowserListener {
    /** The close button of the in-app browser was tapped. */
    void onClickBrowserClose();
}
