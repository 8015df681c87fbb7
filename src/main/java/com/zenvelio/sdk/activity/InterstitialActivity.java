/*
 * Shows the view of the interstitial controller held in the static field, which the caller sets
 * before starting this activity. The controller gets this activity as its context, hears of resume
 * and pause, and is told of the close in onDestroy, which then clears the field. With no
 * controller or no view, the activity finishes at once.
 */
package com.zenvelio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.zenvelio.sdk.core.InterstitialAdController;

/**
 * Shows the interstitial's view full screen.
 */
public class InterstitialActivity extends Activity {

    public static InterstitialAdController controller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (controller == null) {
            finish();
            return;
        }
        controller.setContext(this);

        View view = controller.getInterstitialView();
        if (view != null) {
            // The view may still belong to an earlier activity; it has to be detached first.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            setContentView(view);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onClosed();
            controller.setContext(null);
            // A later start without a newly set controller then finishes at once.
            controller = null;
        }
    }
}
