/*
 * Contract for an ad presenter that handles URLs, exposes readiness and ad JSON, and receives
 * visibility, click and close events.
 */
package com.zenvelio.sdk.core;

import org.json.JSONObject;

public interface AdPresenter {
    public void handleUrl(String url);
    public boolean isReady();
    public JSONObject getAdData();
    public void onInvisible();

    public void onVisible();

    public void notifyClicked();

    public void notifyClosed();
}
