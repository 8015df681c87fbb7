package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the China Unicom offline pay SDK (outside SDK, not served). pay answers result 3
 * (cancel) unless a test called answerForTest.
 */
public class Utils {
    static final String TAG = "UnicomUtils";

    public interface UnipayPayResultListener {
        void PayResult(String param, int result, int viewFlag, String msg);
    }

    private static final Utils instance = new Utils();
    private static int answerResult = 3;

    public static Utils getInstances() {
        return instance;
    }

    /** Test only: sets the result pay answers from now on (1 success, 2 failure, 3 cancel, the default). */
    public static void answerForTest(int result) {
        answerResult = result;
    }

    public void initPayContext(Activity activity, UnipayPayResultListener listener) {
        Log.i(TAG, "initPayContext");
    }

    /** Calls back through the main looper with the pay code and the current answer. */
    public void pay(Context context, final String payCode, final UnipayPayResultListener listener) {
        Log.i(TAG, "pay " + payCode);
        final int result = answerResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.PayResult(payCode, result, 0, "result " + result);
            }
        });
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause");
    }
}
