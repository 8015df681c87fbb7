/*
 * Sends ad requests through AdConnection and checks what its AdResponseListener is told. connect
 * builds the connection and waits for an error or, when the listener will not throw, an ad. One
 * test puts a d whose loader refuses the AdServer module's packages in place of the singleton and
 * clears AdServerProxy's cached INSTANCE, so the proxy is built without the module; it restores
 * both statics afterward. The last test registers an EventBus subscriber through the proxy and
 * builds views from JSON, then checks the bus's map and the view texts.
 */
package com.xiaomi.ad.internal.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.app;
import static support.TestSupport.await;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.common.pojo.NativeAdInfo;
import com.xiaomi.ad.internal.common.module.d;
import com.xiaomi.ad.ui.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** One ad request through AdConnection and the AdServer module that AdServerProxy loads. */
@RunWith(RobolectricTestRunner.class)
public class AdConnectionTest {

    /** What the listener heard; its onAdInfo may throw, as a faulty caller's listener would. */
    static class Heard implements AdResponseListener {
        /**
         * Set before connect; when true, onAdInfo records the ad and then throws, to see how
         * AdConnection handles a listener failure.
         */
        boolean throwOnInfo;
        /**
         * Volatile because await polls these fields while the connection may write them from
         * another thread.
         */
        volatile String info;
        volatile AdError error;

        public void onAdInfo(String adInfo) {
            info = adInfo;
            if (throwOnInfo) {
                throw new IllegalStateException("listener failed");
            }
        }

        public void onAdError(AdError e) {
            error = e;
        }
    }

    private static AdRequest request(String upId) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        return request;
    }

    private static Heard connect(AdRequest request, boolean throwOnInfo) {
        Heard heard = new Heard();
        heard.throwOnInfo = throwOnInfo;
        new AdConnection(app(), request, heard).connect();
        // A throwing listener still records info, so in that case only an error ends the wait;
        // otherwise the wait would end before the error arrived.
        await("the listener called", 5000, () -> heard.error != null || (!throwOnInfo && heard.info != null));
        return heard;
    }

    /**
     * A null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void requestGetsTheAdAsJson() throws Exception {
        Heard heard = connect(request("pos-1"), false);
        assertNull(heard.error);
        JSONObject ad = new JSONObject(heard.info);
        assertEquals("pos-1", ad.getString("upId"));
        assertEquals("Ad pos-1", ad.getString("title"));
    }

    @Test
    public void failuresReachTheListenerAsAdErrors() {
        // A null upId gets an answer with no ad, reported as ERROR_NO_AD.
        assertEquals("an answer without an ad", AdError.ERROR_NO_AD, connect(request(null), false).error);
        // When toJsonString throws, no answer comes back and the listener is told ERROR_UNKNOWN.
        AdRequest unreadable = new AdRequest() {
            @Override
            public String toJsonString() {
                throw new IllegalStateException("request not readable");
            }
        };
        assertEquals("no answer", AdError.ERROR_UNKNOWN, connect(unreadable, false).error);
        // The ad is delivered first (info holds pos-2), and the listener's exception then comes
        // back through onAdError as ERROR_UNKNOWN.
        Heard heard = connect(request("pos-2"), true);
        assertEquals("an exception in the task", AdError.ERROR_UNKNOWN, heard.error);
        assertTrue(heard.info.contains("pos-2"));
    }

    @Test
    public void withoutTheModuleNothingReachesIt() throws Exception {
        // A module loader on which the AdServer module's classes are not installed.
        ClassLoader withoutModule = new ClassLoader(d.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.xiaomi.ad.server.") || name.startsWith("com.xiaomi.ad.ui.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        // A fresh d with the refusing loader becomes the singleton, and AdServerProxy's INSTANCE
        // is cleared so getInstance builds a new proxy through it.
        d loader = new d();
        set(d.class, loader, "mLoader", withoutModule);
        set(d.class, null, "sInstance", loader);
        set(AdServerProxy.class, null, "INSTANCE", null);
        // The finally block clears both statics so later tests build a proxy with the normal
        // loader.
        try {
            assertEquals(AdError.ERROR_UNKNOWN, connect(request("pos-3"), false).error);
            AdServerProxy proxy = AdServerProxy.getInstance(app());
            // Without the module the proxy gives default answers: version 0, no view, and no view
            // available.
            assertEquals(0, proxy.getVersion());
            assertNull(proxy.createAdView(AdType.AD_INTERSTITIAL, "key", new JSONObject().put("upId", "pos-3"), 0));
            assertFalse(proxy.isViewAvailable(new View(app())));
        } finally {
            set(d.class, null, "sInstance", null);
            set(AdServerProxy.class, null, "INSTANCE", null);
        }
    }

    @Test
    public void eventsAndViewsReachTheModule() throws Exception {
        AdServerProxy proxy = AdServerProxy.getInstance(app());
        // EventBus keeps a private map from subscriber to event class; reading it shows that the
        // proxy's register and unregister calls reach the default bus.
        Field field = EventBus.class.getDeclaredField("mSubscribers");
        field.setAccessible(true);
        Map<?, ?> subscribers = (Map<?, ?>) field.get(EventBus.getDefault());
        Object subscriber = new Object();
        proxy.registerEvent(subscriber, AdEvent.class);
        assertEquals(AdEvent.class, subscribers.get(subscriber));
        proxy.unregisterEvent(subscriber);
        assertFalse(subscribers.containsKey(subscriber));

        // The view's text comes from the upId, here "Ad pos-4".
        TextView view = (TextView) proxy.createAdView(AdType.AD_INTERSTITIAL, "key",
                new JSONObject().put("upId", "pos-4"), 0);
        assertEquals("Ad pos-4", view.getText().toString());
        TextView native1 = (TextView) proxy.createActivityView(
                new NativeAdInfo(new JSONObject().put("title", "Native ad")), 1, new JSONObject(), 0);
        assertEquals("Native ad", native1.getText().toString());

        // isViewAvailable stays false until the view is the content of a set-up activity.
        assertFalse("not attached", proxy.isViewAvailable(view));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        assertTrue("shown", proxy.isViewAvailable(view));
    }
}
