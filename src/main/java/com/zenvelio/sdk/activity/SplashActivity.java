/*
 * Hosts a splash ad whose view and callbacks come from the static controller, which must be set
 * before launch. onCreate registers the activity with SplashManager, gives the controller this
 * context and shows its view. If the controller or its view is missing, the activity finishes at
 * once. Resume and pause are forwarded to the controller. onDestroy reports onClosed, clears the
 * controller's context and drops the static reference, so each launch needs a freshly set
 * controller.
 */
package com.zenvelio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.zenvelio.sdk.core.SplashAdController;
import com.zenvelio.sdk.core.SplashManager;

/**
 * 开屏广告
 *
 */
public class SplashActivity extends Activity {
    
    public static SplashAdController controller = null;    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SplashManager.getIns().addContext(this);
        
        if(controller != null) {
            controller.setContext(this);
        } else {
            finish();
            return;
        }
        
        View view = controller == null ? null : controller.getSplashView();
        if(view != null) {
            // The view is detached from any earlier parent first, because a view can have only one
            // parent and setContentView would otherwise throw.
            ViewParent parent = view.getParent();
            if(parent != null) {
                ((ViewGroup)parent).removeView(view);
            }
            setContentView(view);
        } else {
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(controller != null) {
            controller.onResume();
        }
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        if(controller != null) {
            controller.onPause();
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        if(controller != null) {
            controller.onClosed();
            controller.setContext(null);
            controller = null;
        }
    }
    
    
    /**
     * Back is consumed, so the back key cannot dismiss the splash.
     */
    @Override
    public void onBackPressed() {
    }
}
