/*
 * Holds the settings for one ad slot as plain mutable fields, set through public or
 * package-private setters and read back by package-private getters. Integer settings start at -1
 * and the flags at false, so a caller can tell an unset value from one that was given. Nothing
 * here checks ranges. Extras are kept as an ordered list of key/value pairs in which a key may
 * repeat.
 */
package com.zenvelio.sdk.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.zenvelio.sdk.core.AdType;

import java.util.ArrayList;

/**
 * 广告配置信息
 * 
 */
public class AdConfig {

    private int placementId = -1;
    private boolean enabled = false;

    private int slotWidth = -1;
    private int slotHeight = -1;
    private int timeout = -1;
    private int retryCount = -1;
    private boolean loaded = false;
    private float ratio = 0f;
    /**
     * Pairs stay in insertion order, and one key can appear several times because addExtra does
     * not look for an existing entry.
     */
    private ArrayList<Pair<String, String>> extras = new ArrayList<Pair<String, String>>();
    private int width = -1;
    private int height = -1;
    private boolean debug = false;
    private AdType adType = null;

    private Context context;

    public AdConfig(Context context) {
        super();
        this.context = context;
    }

    public void setPlacementId(int placementId) {
        this.placementId = placementId;
    }

    int getPlacementId() {
        return placementId;
    }

    /**
     * Has the same effect as setPlacementId, but is visible only inside the package.
     */
    void setPlacementIdInternal(int placementId) {
        this.placementId = placementId;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public void setSlotWidth(int slotWidth) {
        this.slotWidth = slotWidth;
    }

    int getSlotWidth() {
        return slotWidth;
    }

    public void setSlotHeight(int slotHeight) {
        this.slotHeight = slotHeight;
    }

    int getSlotHeight() {
        return slotHeight;
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    boolean isSupported() {
        return false;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getTimeout() {
        return timeout;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    int getTimeoutAlt() {
        return timeout;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    int getRetryCountAlt() {
        return retryCount;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    boolean isEnabled() {
        return enabled;
    }

    void setRatio(float ratio) {
        this.ratio = ratio;
    }

    float getRatio() {
        return ratio;
    }

    /**
     * Drops the pair without notice when the key is null or empty or the value is null; an empty
     * value string is still stored.
     */
    void addExtra(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            extras.add(new Pair<String, String>(key, value));
        }
    }

    /**
     * Removes only the first pair whose key equals name and then returns, so after adding
     * ("a","1") and ("a","2") one call leaves ("a","2"). A null or empty name changes nothing.
     */
    void removeExtra(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (int i=0; i<extras.size(); i++) {
                if (extras.get(i).first.equals(name)) {
                    extras.remove(i);
                    return;
                }
            }
        }
    }

    void clearExtras() {
        extras.clear();
    }

    /**
     * Returns the live list, so changes the caller makes to it change this config's extras too.
     */
    ArrayList<Pair<String, String>> getExtras() {
        return extras;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}
