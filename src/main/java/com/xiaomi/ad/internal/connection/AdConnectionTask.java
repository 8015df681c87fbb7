/*
 * Fetches the ad for its AdConnection through the AdServerProxy singleton, then hands the response
 * or an AdError back to that connection.
 */
package com.xiaomi.ad.internal.connection;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.internal.common.b.h;

class AdConnectionTask implements Runnable {
	final AdConnection connection;

	AdConnectionTask(AdConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			h.e("Connection", "onAdTask");
			AdServerProxy proxy = AdServerProxy.getInstance(this.connection.mContext);
			if (null != proxy) {
				this.connection.onAdResponse(proxy.getAd(this.connection.mAdRequest));
			}
			else {
				this.connection.notifyError(AdError.ERROR_SDK_NOT_READY);
			}

		} catch (Exception e) {
			// Any exception from the proxy or from the callbacks is logged and turned into
			// ERROR_UNKNOWN, so the listener still hears an outcome.
			h.b("Connection", "AdTask error", e);
			e.printStackTrace();
			this.connection.notifyError(AdError.ERROR_UNKNOWN);
		}
	}
}
