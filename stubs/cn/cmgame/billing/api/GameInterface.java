package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the China Mobile game billing SDK (outside SDK, not served). doBilling answers unpaid
 * (code 3, cancel) unless a test called answerForTest.
 */
public class GameInterface {
    static final String TAG = "GameInterface";

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    private static int answerCode = 3;
    private static Object answerObj = "0";

    /**
     * Test only: sets what doBilling answers from now on (1 paid unless obj is "10", 2 failure, other
     * cancel). Call answerForTest(3, "0") to go back to the default.
     */
    public static void answerForTest(int resultCode, Object obj) {
        answerCode = resultCode;
        answerObj = obj;
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp");
    }

    /** Calls back through the main looper with the current answer. */
    public static void doBilling(Context context, boolean useSms, boolean isRepeated, final String billingIndex,
            String cpParam, final IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex);
        final int code = answerCode;
        final Object obj = answerObj;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, billingIndex, obj);
            }
        });
    }

    /** Asks in a dialog: confirm -> onConfirmExit, cancel -> onCancelExit. */
    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }

    /** No more-games page here: logs the call. */
    public static void viewMoreGames(Context context) {
        Log.i(TAG, "viewMoreGames");
    }

    public static boolean isMusicEnabled() {
        return true;
    }
}
