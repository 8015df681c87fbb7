/*
 * Process-wide registry that delivers notifications to observers grouped by an integer id, and
 * tracks whether the screen is off. Observers sit in a list per id. notifyObservers posts delivery
 * to the main thread, so callbacks run there after the caller returns. screenOff is updated by a
 * broadcast receiver that is registered only once init runs.
 */
package com.zenvelio.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.zenvelio.sdk.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationCenter {
    public static final int DEFAULT_TYPE = 0x01;
    private static NotificationCenter instance = null;
    /**
     * Maps each id to its observers in registration order; a list is created on first register for
     * its id and removed only by clear.
     */
    private SparseArray<List<NotifyObserver>> observers = new SparseArray<List<NotifyObserver>>();
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    /**
     * Stays false until init registers the receiver, as nothing else in this class updates it.
     */
    public boolean screenOff = false;

    /**
     * Bound to the main looper so every delivery runs on the UI thread, whichever thread calls
     * notifyObservers.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface NotifyObserver {
        void onNotify(int id, Object result);
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, intentFilter);
    }

    public static NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public void init() {
        registerReceiver(Util.appContext);
    }

    /**
     * Duplicates are detected by identity, so registering the same observer twice for one id keeps
     * one entry; the same observer may still appear under several ids.
     */
    public void registerObserver(NotifyObserver observer, int id) {
        List<NotifyObserver> list = observers.get(id);
        if (list != null) {
            // already registered
            for (NotifyObserver ob : list) {
                if (ob != null) {
                    if (ob == observer) {
                        return;
                    }
                }
            }
        } else {
            // 原list中没有该id的通知，新建一个。
            list = new ArrayList<NotificationCenter.NotifyObserver>();
            observers.put(id, list);
        }
        // 向list中加入新的observer
        list.add(observer);

    }

    /**
     * Removes every entry identical to observer under this id; an unknown id or observer is a
     * no-op, and an emptied list stays in the map.
     */
    public void unregisterObserver(NotifyObserver observer, int id) {
        List<NotifyObserver> list = observers.get(id);
        if (list != null) {
            Iterator<NotifyObserver> it = list.iterator();
            while (it.hasNext()) {
                NotifyObserver ob = it.next();
                if (ob != null) {
                    if (ob == observer) {
                        it.remove();
                        Util.logInfo("unRegist NotificationCenter.NotifyObserver id:"
                                + id);
                    }
                }
            }
        }
    }

    public void notifyObservers(final int id, final Object result) {
        // id and result are captured now, but the list is read when the runnable runs, so
        // registrations and removals in between take effect.
        handler.post(new Runnable() {
            public void run() {
                List<NotifyObserver> list = observers.get(id);
                if (list != null) {
                    // A copy, since an observer may unregister itself in onNotify.
                    for (NotifyObserver ob : new ArrayList<NotifyObserver>(list)) {
                        if (ob != null) {
                            ob.onNotify(id, result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops all ids and observers; the screen receiver stays registered.
     */
    public void clear() {
        observers.clear();
    }

    class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Util.logInfo("ACTION_SCREEN_ON");
                // A screen turning on over a lock screen leaves screenOff true until the keyguard
                // is unlocked or ACTION_USER_PRESENT arrives.
                if (!Util.isKeyguardLocked(context)) {
                    screenOff = false;
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Util.logInfo("ACTION_SCREEN_OFF");
                screenOff = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Util.logInfo("ACTION_USER_PRESENT");
                screenOff = false;
            }
        }
    }
}
