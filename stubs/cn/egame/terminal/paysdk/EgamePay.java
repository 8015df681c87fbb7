package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the China Telecom egame pay SDK (outside SDK, not served). pay answers payCancel
 * unless a test called answerForTest.
 */
public class EgamePay {
    static final String TAG = "EgamePay";

    /** True once init has run. */
    public static boolean sInitStatus = false;

    private static int answer = 0;

    /**
     * Test only: sets what pay answers from now on: 0 payCancel (the default), 1 paySuccess, a negative
     * code (such as -207) payFailed with that code.
     */
    public static void answerForTest(int code) {
        answer = code;
    }

    public static void init(Activity activity) {
        sInitStatus = true;
        Log.i(TAG, "init");
    }

    /** Calls back through the main looper with the current answer. */
    public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
        Log.i(TAG, "pay " + params);
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 1) {
                    listener.paySuccess(params);
                } else if (code < 0) {
                    listener.payFailed(params, code);
                } else {
                    listener.payCancel(params);
                }
            }
        });
    }

    /** Asks in a dialog: confirm -> exit(), cancel -> cancel(). */
    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }

    /** No more-games page here: logs the call. */
    public static void moreGame(Activity activity) {
        Log.i(TAG, "moreGame");
    }
}
