/*
 * Runs one ad request through a prebuilt AdConnectionTask handed to m.bf.execute. The task calls
 * back onAdResponse or notifyError, which pass the listener either the response data as a JSON
 * string or an AdError.
 */
package com.xiaomi.ad.internal.connection;

import android.content.Context;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.b.h;
import com.xiaomi.ad.internal.common.b.m;

public class AdConnection {
	private static final String TAG = "Connection";
	AdRequest mAdRequest;
	Context mContext;
	private AdResponseListener listener;
	/**
	 * Created once per connection, so calling connect again reruns the same task with the same
	 * request.
	 */
	private Runnable connectTask = new AdConnectionTask(this);

	public AdConnection(Context ctx, AdRequest req, AdResponseListener l) {
		mAdRequest = req;
		listener = l;
		mContext = ctx;
	}

	public void connect() {
		m.bf.execute(connectTask);
	}

	final void onAdResponse(AdResponse res) {
		h.e(TAG, "handleAdResponse ");
		// Success needs a non-null response, non-null data and isSuccessful. A failed response
		// maps its status to an AdError, and a null response becomes ERROR_UNKNOWN.
		if (res != null && res.mData != null && res.isSuccessful()) {
			onAdInfo(res.mData.toJson().toString());
		} else {
			if (null != res) {
				notifyError(AdError.valueOf(res.mStatus));
			}
			else {
				notifyError(AdError.ERROR_UNKNOWN);
			}
		}
	}

	final void notifyError(AdError error) {
		if (listener != null) {
			listener.onAdError(error);
		}
	}

	private void onAdInfo(String value) {
		if (listener != null) {
			listener.onAdInfo(value);
		}
	}
}
