/*
 * Holds report URLs that could not be sent, so they can be retried later and survive a restart.
 * Adding a URL schedules a save three seconds later on the main thread. Each further add within
 * that time pushes the save back, so a burst of adds ends in one write. loadFromDisk merges the
 * saved set into memory and deletes it from preferences, and removeReport drops a URL once it has
 * been sent.
 */
package com.zenvelio.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zenvelio.sdk.util.Util;

import java.util.HashSet;
import java.util.Set;

/**
 * 保存发送失败的数据
 */
public class ReportStore {
    
    private static ReportStore instance = new ReportStore();
    /**
     * Used as its own lock by every method here that touches it.
     */
    private Set<String> reports = new HashSet<String>();
    
    private final String PREFS_NAME = "sunteng_video_file";
    private final String REPORT_KEY = "report";
    private Handler handler = null;
    
    
    public static ReportStore getInstance() {
        return instance;
    }
    
    /**
     * 添加待发送的数据
     */
    public void addReport(String url) {
        synchronized (reports) {
            reports.add(url);
        }
        scheduleSave();
    }
    
    /**
     * Debounces writes by cancelling any pending save before posting a new one 3000 ms out. The
     * handler is created lazily on the main looper.
     */
    public void scheduleSave() {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(saveTask);
        handler.postDelayed(saveTask, 3000);
    }
    
    /**
     * Returns the live set, not a copy. Callers that iterate it while others add or remove need to
     * hold its lock, as the methods here do.
     */
    public Set<String> getReports() {
        return this.reports;
    }
    
    private void saveToDisk() {
        // An empty set skips the write, leaving the last saved set in preferences.
        if(!reports.isEmpty()) {
            Context context = Util.appContext;
            synchronized (reports) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // 保存副本，否则之后的修改不会被写入
                editor.putStringSet(REPORT_KEY, new HashSet<String>(reports));
                editor.commit();
                
                Util.logInfo("保存发送失败的数据");
            }
        }
    }
    
    public void loadFromDisk() {
        synchronized (reports) {
            Context context = Util.appContext;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Set<String> tempReports = prefs.getStringSet(REPORT_KEY, null);
            if(tempReports != null) {
                // Saved entries are merged with any already in memory. The key is then removed so
                // the same entries are not loaded twice.
                reports.addAll(tempReports);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(REPORT_KEY);
                editor.commit();
            }
            Util.logInfo("读取上次发送失败的数据 " + reports);
        }
    }
    
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            saveToDisk();
        }
    };
    
    /**
     * 移除上报成功的
     */
    public void removeReport(String url) {
        synchronized (reports) {
            if(reports.contains(url)) {
                reports.remove(url);
            }
        }
    }
}
