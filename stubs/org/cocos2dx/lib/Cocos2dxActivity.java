package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Cocos2d-x engine's host activity (outside engine, not served): a plain Activity. */
public class Cocos2dxActivity extends Activity {

    /** There is no GL thread here: the runnable is posted to the main looper. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
