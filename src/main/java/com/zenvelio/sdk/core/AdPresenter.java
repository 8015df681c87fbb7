package com.zenvelio.sdk.core;

import org.json.JSONObject;

public interface AdPresenter {
    public void setAdId(String adid);
    public boolean isReady();
    public JSONObject getAdData();
    public void onShow();

    public void onHide();

    public void notifyClicked();

    public void notifyClosed();
}
