package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the WeChat share SDK's factory (outside SDK, not served). sendReq starts an ACTION_SEND
 * Intent to package "com.tencent.mm" with extras "appId", "transaction", "scene", "title",
 * "description" and "url".
 */
public class WXAPIFactory {

    /**
     * The checkSignature argument is ignored in this stub, whereas the WeChat SDK uses it to
     * decide whether to verify the signature of the installed WeChat app.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.tencent.mm");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("appId", registeredAppId);
                intent.putExtra("transaction", req.transaction);
                intent.putExtra("scene", req.scene);
                intent.putExtra("title", req.message.title);
                intent.putExtra("description", req.message.description);
                intent.putExtra("url", req.message.mediaObject.webpageUrl);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.e("WXAPI", "WeChat not found", e);
                    return false;
                }
            }
        };
    }
}
