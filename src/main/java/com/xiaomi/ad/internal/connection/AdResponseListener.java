package com.xiaomi.ad.internal.connection;

import com.xiaomi.ad.common.pojo.AdError;

/**
 * Receives the result of one AdConnection: the ad as JSON text, or an AdError.
 */
public interface AdResponseListener {
	void onAdInfo(String adInfo);

	void onAdError(AdError error);
}
