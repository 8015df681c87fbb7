/*
 * Reaches an ad server that is loaded at runtime. The serverModule set up in init provides a class
 * loader, and calls here load the server, event bus or view factory class by name from it and
 * invoke their methods through reflection. One process-wide instance keeps the module and the
 * server object from AdServer.getInstance. ensureInitialized retries that setup before getAd,
 * getVersion and the event calls whenever either is still missing. Caught failures are logged; the
 * getters then return null or false.
 */
package com.xiaomi.ad.internal.connection;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.b.h;
import com.xiaomi.ad.internal.common.b.k;
import com.xiaomi.ad.internal.common.module.c;
import com.xiaomi.ad.internal.common.module.d;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AdServerProxy {

	private static final String AD_DOWNLOAD_MANAGER_CLASS = "com.xiaomi.ad.internal.server.adDownloadManager.AdDownloadManager";
	private static final String AD_SERVER_CLASS = "com.xiaomi.ad.server.AdServer";
	private static final String EVENT_BUS_CLASS = "com.xiaomi.ad.ui.event.EventBus";
	private static final String AD_VIEW_FACTORY_CLASS = "com.xiaomi.ad.ui.AdViewFactory";
	private Object serverInstance;
	private c serverModule;
	/**
	 * volatile together with the synchronized getInstance yields one shared instance; the Context
	 * passed on later calls is ignored.
	 */
	private static volatile AdServerProxy INSTANCE;
	private Context mContext;

	private static final String TAG = AdServerProxy.class.getSimpleName();

	public static synchronized AdServerProxy getInstance(Context ctx) {
		if (INSTANCE == null) {
			INSTANCE = new AdServerProxy(ctx);
		}
		return INSTANCE;
	}

	private AdServerProxy(Context ctx) {
		this.mContext = k.m(ctx);
		// A failed setup leaves the fields null instead of failing construction, so getInstance
		// still returns an instance and later calls retry.
		this.ensureInitialized();
	}

	public AdResponse getAd(AdRequest adRequest) {
		AdResponse response = null;
		try {
			h.e(TAG, "getAd ");
			// Retrying here gives each request another chance to set up the module and server.
			this.ensureInitialized();
			if (this.serverModule == null)
				h.e(TAG, "no ad server.");
			else {
				Class<?> serverClass = this.serverModule.getClassLoader().loadClass(AD_SERVER_CLASS);
				Method getAdMethod = serverClass.getDeclaredMethod("getAd", String.class);
				// The request is passed to the module's AdServer.getAd as a JSON string, and the
				// reply comes back as a JSON string parsed into AdResponse. A parse error or any
				// Throwable leaves the result null.
				String resStr = (String) getAdMethod.invoke(this.serverInstance, adRequest.toJsonString());
				h.e(TAG, "getAd " + resStr);
					response = new AdResponse(new JSONObject(resStr));
			}
		} catch (Throwable e) {
			h.b(TAG, "getAd", e);
		}
		// null covers a missing module, a reflection failure or an unparsable reply, and
		// AdConnection turns it into ERROR_UNKNOWN.
		return response;
	}

	public int getVersion() {
		this.ensureInitialized();
		// 0 stands for no module loaded.
		return this.serverModule != null ? this.serverModule.getVersion() : 0;
	}

	public void registerEvent(Object subscriber, Class<?> clazz) {
		try {
			h.e(TAG, "registerEvent");
			this.ensureInitialized();
			if (this.serverModule == null)
				h.e(TAG, "no ad server.");
			else {
				Class<?> eventBus = this.serverModule.getClassLoader().loadClass(EVENT_BUS_CLASS);

				// 相当于: com.xiaomi.ad.ui.event.EventBus.getDefault()
				Method getDefaultMethod = eventBus.getMethod("getDefault");
				// getDefault is static, so it is invoked with a null receiver.
				Object defaultInstance = getDefaultMethod.invoke(null);

				// 相当于: com.xiaomi.ad.ui.event.EventBus.register()
				Method registerMethod = eventBus.getMethod("register", Object.class, Class.class);
				// Subscriber and event class are both passed, matching the register(Object, Class)
				// signature looked up above.
				registerMethod.invoke(defaultInstance, subscriber, clazz);
			}
		} catch (Exception e) {
			h.b(TAG, "registerEvent", e);
		}

	}

	public void unregisterEvent(Object subscriber) {
		try {
			h.e(TAG, "unregisterEvent");
			this.ensureInitialized();
			if (this.serverModule == null)
				h.e(TAG, "no ad server.");
			else {
				Class<?> eventBus = this.serverModule.getClassLoader().loadClass(EVENT_BUS_CLASS);

				// 相当于: com.xiaomi.ad.ui.event.EventBus.getDefault()
				Method getDefaultMethod = eventBus.getMethod("getDefault");
				Object defaultInstance = getDefaultMethod.invoke(null);

				// 相当于: com.xiaomi.ad.ui.event.EventBus.unregister()
				Method unregisterMethod = eventBus.getMethod("unregister", Object.class);
				unregisterMethod.invoke(defaultInstance, subscriber);
			}
		} catch (Exception e) {
			h.b(TAG, "unregisterEvent", e);
		}

	}

	public boolean isViewAvailable(View view) {
		boolean res = false;
		try {
			// This method skips ensureInitialized, so a null serverModule throws a
			// NullPointerException, which is caught and yields false.
			Class<?> viewFactoryClass = this.serverModule.getClassLoader().loadClass(AD_VIEW_FACTORY_CLASS);
			Method getViewAvailabilityMethod = viewFactoryClass.getMethod("getViewAvailability", View.class);
			// The static factory method is invoked with a null receiver, and its Boolean result is
			// unboxed.
			res = (Boolean) getViewAvailabilityMethod.invoke(null, view);
		} catch (Exception e) {
			h.b(TAG, "getViewAvailability e : ", e);
		}
		return res;
	}

	public View createActivityView(NativeAdInfo nativeAdInfo, int adType, JSONObject adReqJson, int logo) {
		View view = null;
		try {
			Class<?> viewFactoryClass = this.serverModule.getClassLoader().loadClass(AD_VIEW_FACTORY_CLASS);
			Method createActivityViewMethod = viewFactoryClass.getMethod("createActivityView", Context.class, int.class,
					String.class, JSONObject.class, int.class);
			// The native ad info is passed as its JSON string, matching the String parameter in
			// the looked-up signature; a null nativeAdInfo ends in the catch and returns null.
			view = (View) createActivityViewMethod.invoke(null, mContext, adType, nativeAdInfo.getJsonValue(), adReqJson, logo);
		} catch (Exception e) {
			h.b(TAG, "createAdView", e);
		}
		return view;
	}

	public View createAdView(AdType adType, String appKey, JSONObject adReqJson, int logo) {
		View view = null;
		try {
			Class<?> viewFactoryClass = this.serverModule.getClassLoader().loadClass(AD_VIEW_FACTORY_CLASS);
			Method createAdViewMethod = viewFactoryClass.getMethod("createAdView", Context.class, int.class, String.class,
					JSONObject.class, int.class);
			// AdType is passed as its int value, together with the proxy's stored mContext rather
			// than a caller context.
			view = (View) createAdViewMethod.invoke(null, mContext, adType.value(), appKey, adReqJson, logo);
		} catch (Exception e) {
			h.b(TAG, "createAdView", e);
		}
		return view;
	}

	private void ensureInitialized() {
		// Setup reruns whenever either field is missing, so a module found without a server object
		// is looked up again on every call.
		if (this.serverModule == null || this.serverInstance == null)
			this.init();

	}

	private void init() {
		try {
			this.serverModule = d.l(mContext).a(new d.b_2("AdServer"));
			// Returning early leaves serverInstance null, which keeps ensureInitialized retrying.
			if(this.serverModule == null) {
				return;
			}
			if(this.serverModule.getClassLoader() == null) {
				return;
			}
			Class<?> serverClass = this.serverModule.getClassLoader().loadClass(AD_SERVER_CLASS);
			Method getInstanceMethod = serverClass.getMethod("getInstance", Context.class);
			// AdServer.getInstance is static and takes the stored context; the object it returns
			// is the receiver that getAd later invokes.
			this.serverInstance = getInstanceMethod.invoke(null, this.mContext);
		} catch (Exception e) {
			h.b(TAG, "init", e);
		}
	}
}
