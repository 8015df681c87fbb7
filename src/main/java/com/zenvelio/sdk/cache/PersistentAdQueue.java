/*
 * Keeps a first-in, first-out queue of ad responses that survives restarts by mirroring it into
 * shared preferences as JSON. The list is read from disk lazily on the first poll or offer. Each
 * change that alters the list writes the whole list back right away. Every stored item is an
 * object holding the request time and the raw response text, from which an AdResponse is rebuilt
 * on load.
 */
package com.zenvelio.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.util.Util;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地缓存的广告
 */
public class PersistentAdQueue {
    
    private static PersistentAdQueue instance = new PersistentAdQueue();
    
    private final String prefsFileName = "sunteng_model_name";
    private final String dataKey = "sunteng_ad";
    
    private LinkedList<AdResponse> entries = new LinkedList<>();
    /**
     * Static, unlike the list. It is set at the start of loadFromDisk, so a failed or empty read
     * still counts as loaded.
     */
    private static boolean dataLoaded = false;
    
    
    public static PersistentAdQueue getInstance() {
        return instance;
    }
    
    /**
     * Removes and returns the oldest response, then rewrites the stored copy. With A and B queued,
     * poll returns A and the preferences then hold only B.
     */
    public AdResponse poll() {
        // Only the first poll or offer reads from disk. Later polls on an empty queue return null
        // without reading again.
        if(entries.isEmpty() && !dataLoaded) {
            loadFromDisk();
        }
        if(entries.isEmpty()) {
            return null;
        } else {
            AdResponse data = entries.removeFirst();
            saveToDisk();
            return data;
        }
    }
    
    public void remove(AdResponse data) {
        if(data != null && entries.remove(data)) {
            saveToDisk();
        }
    }
    
    /**
     * Appends to the end unless an equal response is already queued. In that case nothing is
     * written and false is returned.
     */
    public boolean offer(AdResponse data) {
        if(!dataLoaded) {
            loadFromDisk();
        }
        if(!entries.contains(data)) {
            entries.addLast(data);
            saveToDisk();
            return true;
        }
        return false;
    }
    
    /**
     * 保存缓存的广告
     */
    private synchronized void saveToDisk() {
        // The whole list replaces the previous value. commit writes synchronously, so the disk
        // write happens on the caller's thread.
        SharedPreferences prefs = Util.appContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        JSONArray array = new JSONArray();
        for(AdResponse data : entries) {
            JSONObject obj = new JSONObject();
            // If a field cannot be put, the partly filled object is still added to the array.
            try {
                obj.put("time", data.requestTime);
                obj.put("response", data.getResponseText());
            } catch (Exception e) {
                e.printStackTrace();
                Util.logError("save Data error " + e.toString());
            }
            array.put(obj);
        }
        String json = array.toString();
        Util.logInfo("saveDataToDisk " + json);
        editor.putString(dataKey, json);
        editor.commit();
    }
    
    /**
     * 加载本地缓存数据
     */
    private synchronized void loadFromDisk() {
        // The in-memory list is cleared before reading, so the stored list replaces whatever was
        // held. A parse failure keeps only the entries read before it.
        dataLoaded = true;
        entries.clear();
        
        SharedPreferences prefs = Util.appContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        String json = prefs.getString(dataKey, "");
        Util.logInfo("readDataFromDisk " + json);
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for(int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Missing fields fall back to 0 from optLong and to an empty string from
                    // optString.
                    long requestTime = obj.optLong("time");
                    String response = obj.optString("response");
                    
                    AdResponse data = new AdResponse(response, requestTime);
                    entries.add(data);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
