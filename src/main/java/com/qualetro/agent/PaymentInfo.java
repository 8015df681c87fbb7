/*
 * Finds a product's charge code for a carrier channel. init must run first on the shared instance:
 * it fills the static id-to-Product table the instance methods read and copies IS_MM; the static
 * getPaycode overloads take a Product directly instead.
 */
package com.qualetro.agent;

import android.app.Activity;
import android.util.Log;

import java.util.Hashtable;

public class PaymentInfo {
	private static final String TAG = "PaymentInfo";
	private static PaymentInfo instance = null;
	private static Hashtable<String, Product> payInfo;
	private Activity activity;
	/**
	 * Channel numbers 0 to 4; MAX_PAY_CODE is the highest accepted, and only values above it are
	 * rejected.
	 */
	public static final int MM = 0;
	public static final int MOBILE_BASE = 1;
	public static final int UNICOM = 2;
	public static final int TELECOM = 3;
	public static final int SDK = 4;

	public static boolean IS_MM = false;

	public static int MAX_PAY_CODE = SDK;

	public static PaymentInfo getInstance() {
		if (instance == null) {
			instance = new PaymentInfo();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		payInfo = new Hashtable<String, Product>();
		int len = Constants.products.length;
		for (int i = 0; i < len; i++) {
			payInfo.put(Constants.products[i].getId(), Constants.products[i]);
		}
		IS_MM = Constants.IS_MM;
	}

	/**
	 * Logs and returns null for an out-of-range channel or a null product.
	 */
	public static String getPaycode(Product p, int producer) {
		String paycode = null;
		if (producer > MAX_PAY_CODE) {
			Log.e("PayCode", "invalide producer!");
		} else {
			if (p == null) {
				Log.e("PayCode", "productId not exist!");
			} else {
				paycode = p.getPayCode(producer);
			}
		}
		return paycode;
	}

	public static String getPaycode(Product p) {
		return getPaycode(p, MAX_PAY_CODE);
	}

	/**
	 * 短代方式获取计费code
	 * 
	 * @param productId
	 *            产品ID
	 * @param producer
	 *            通道商类型
	 * @return 计费code
	 */
	public String getPaycode(String productId, int producer) {
		String paycode = null;
		Product p = payInfo.get(productId);
		if (producer > MAX_PAY_CODE) {
			Log.e("PayCode", "invalide producer!");
		} else {
			if (p == null) {
				Log.e("PayCode", "productId not exist!");
			} else {
				// Example: with IS_MM true, MOBILE_BASE (1) yields the MM code; MM (0), SDK (4) or
				// any other in-range value falls to the SDK code.
				switch (producer) {
				case MOBILE_BASE:
					paycode = IS_MM ? getPaycode(p, MM) : getPaycode(p, MOBILE_BASE);
					break;
				case UNICOM:
					paycode = getPaycode(p, UNICOM);
					break;
				case TELECOM:
					paycode = getPaycode(p, TELECOM);
					break;
				default:
					paycode = getPaycode(p, SDK);
					break;
				}
			}
		}
		return paycode;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public Product getProduct(String productId) {
		return payInfo.get(productId);
	}

}
