/*
 * Shows one ad in a full-screen InterstitialActivity. showAdView hands this controller to the
 * activity through a static field and starts it, preLoadAd loads the first ad's HTML into the
 * interstitial view, and hideAdView finishes the activity held as context.
 */
package com.zenvelio.sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.zenvelio.sdk.Ad;
import com.zenvelio.sdk.activity.InterstitialActivity;
import com.zenvelio.sdk.listener.InterstitialAdLoadedListener;
import com.zenvelio.sdk.util.Util;

public class InterstitialAdController extends AdController {
    protected InterstitialAdView interstitialView = null;
    
     public InterstitialAdController(Ad ad) {
          super(ad);
     }
     
     @Override
     public void onPreloadDone() {
          Util.logInfo("AdController preloadDone " + eventListener);
          if (eventListener != null && eventListener instanceof InterstitialAdLoadedListener && ad instanceof InterstitialAd) {
               ((InterstitialAdLoadedListener)eventListener).onReceiveAd((InterstitialAd)ad);
          }
     }


     @Override
     protected void showAdView() {
          Intent intent = new Intent(Util.appContext, InterstitialActivity.class);
          // Starting an activity from the application context rather than an Activity requires
          // FLAG_ACTIVITY_NEW_TASK.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // The activity finds its controller through this static field, so the field must be set
          // before startActivity.
          InterstitialActivity.controller = this;
          Util.appContext.startActivity(intent);
     }

     public void setInterstitialView(InterstitialAdView view) {
          interstitialView = view;
     }
     
     public InterstitialAdView getInterstitialView() {
          return interstitialView;
     }
     
     @Override
     protected void hideAdView() {
          Activity act = null;
          // hideAdView only closes the ad when context is an Activity; with any other context, or
          // none, it does nothing.
          if (context instanceof Activity) {
               act = (Activity)context;
          }
          if (act != null)
               act.finish();
     }


     @Override
     public void preLoadAd() {
          if (interstitialView != null && response != null) {// preload
               interstitialView.loadHtml(response.getFirstAd().resource);
          }
     }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the app while in the install state puts the ad back into the display
        // state.
        if (currentState != null && currentState == installState) {
              setState(displayState);
        }
    }
}
