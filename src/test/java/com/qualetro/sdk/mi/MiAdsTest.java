/*
 * Tests the MI splash and the MI interstitial through the shared agent from a single host start.
 * The splash appears at launch as an overlay in the content view, holding the tagged ad view and
 * the img_close image. A click followed by the dismissal timer removes the overlay, showAds(0, 0)
 * brings it back, and its close image removes it at once. The interstitial sits in the decor view:
 * showing it uses it up, and closing it requests the next one. The second test builds both ad
 * classes by hand without ids and checks that nothing reaches the game.
 */
package com.qualetro.sdk.mi;

import static com.qualetro.sdk.AdViews.callback;
import static com.qualetro.sdk.AdViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;
import static support.TestSupport.table;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.example.libcommonad.R;
import com.qualetro.agent.PluginAgent;
import com.xiaomi.ad.common.pojo.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** MI interstitial and MI splash from the example host. */
@RunWith(RobolectricTestRunner.class)
public class MiAdsTest {

    @Test
    public void splashAndInterstitialShowAndReachTheGame() throws Exception {
        Activity host = startHost(settingsFile("MIEnable=1", "MIProb=5", "MIAppId=app", "MIPositionId=inter",
                "MISplashPositionId=splash", "MISplashProb=5")).get();
        View content = host.findViewById(android.R.id.content);
        // The host's launch splash: mi_splash over the content, with the ad and the close image.
        ImageView close = content.findViewById(R.id.img_close);
        // The overlay is the close image's parent, and its losing its own parent is how removal is
        // checked below.
        View overlay = (View) close.getParent();
        assertTrue(close.isShown());
        assertNotNull(close.getDrawable());
        content.findViewWithTag("mi_splash_ad").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // dismissed: removed and reported
        assertNull(overlay.getParent());
        // Type 0 shows the splash overlay again, and its close image removes it immediately.
        PluginAgent.getInstance().showAds(0, 0);
        assertTrue(close.isShown());
        close.performClick();
        assertNull(overlay.getParent());

        View decor = host.getWindow().getDecorView();
        // Type 1 shows the interstitial in the decor view rather than in the content.
        PluginAgent.getInstance().showAds(1, 0);
        assertFalse(MIAds.getInstance().isReady()); // shown: used up
        find(decor, "mi_interstitial_ad").performClick();
        find(decor, "mi_interstitial_close").performClick();
        assertNull(find(decor, "mi_interstitial_ad"));
        assertTrue(MIAds.getInstance().isReady()); // the next ad, requested at the close
        PluginAgent.getInstance().showAds(1, 0);
        assertNotNull(find(decor, "mi_interstitial_ad"));
        idle();
        assertEquals(Arrays.asList(callback(2), callback(0), callback(2), callback(0)), js());
    }

    @Test
    public void otherEventTypesAndMissingIdsAreOnlyLogged() throws Exception {
        Activity host = startHost(settingsFile("MIEnable=0")).get();
        MIAds mi = new MIAds();
        mi.setApplicationContext(host);
        // Only MIProb is given and no position id, so the ad never becomes ready and showAds adds
        // no view.
        mi.configDeveloperInfo(table("MIProb", "5"));
        mi.setAdsDelegate(PluginAgent.getInstance());
        assertFalse(mi.isReady());
        mi.showAds(null, 0);
        assertNull(find(host.getWindow().getDecorView(), "mi_interstitial_ad"));
        // The listener field is fed an AdEvent of type 3 directly, and the event must report
        // nothing to the game.
        mi.listener.onAdEvent(new AdEvent(3));

        MISplashAds splash = new MISplashAds();
        splash.setApplicationContext(host);
        splash.configDeveloperInfo(table("MISplashProb", "5"));
        splash.setAdsDelegate(PluginAgent.getInstance());
        splash.showAds(null, 0);
        // The failed request posts no timer: the overlay stays until its close image.
        ImageView close = host.findViewById(R.id.img_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(splash.isReady());
        assertTrue(close.isShown());
        // Only the close image removes the overlay. The empty js() list shows that neither the
        // failed request nor the close is reported.
        close.performClick();
        assertNull(((View) close.getParent()).getParent());
        idle();
        assertEquals(Collections.emptyList(), js());
    }
}
