package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ share SDK (outside SDK, not served). shareToQQ starts an ACTION_SEND Intent to
 * package "com.tencent.mobileqq" for result (REQUEST_QQ_SHARE) with the share bundle and "appId" as
 * extras; onActivityResultData hands that result to the listener.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 1001;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        try {
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            Log.e("Tencent", "QQ not found", e);
            listener.onError(new UiError(-1, "QQ not found", e.getMessage()));
        }
    }

    /** RESULT_OK -> onComplete, RESULT_CANCELED -> onCancel, else onError; false for other request codes. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data != null && data.getExtras() != null ? data.getExtras() : data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", null));
        }
        return true;
    }
}
