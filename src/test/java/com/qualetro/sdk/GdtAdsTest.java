/*
 * Drives the GDT interstitial through the shared agent under Robolectric, checking the views it
 * adds under the host's content and the JavaScript callbacks it reports. The first test starts the
 * example host with GDT enabled and shows the ad through PluginAgent.showAds. It then clicks the
 * ad and its close, shows again after the next load, and hides it. The second test wires an
 * unconfigured GDTAds by hand and expects nothing. Both find views by tag through AdViews.find and
 * read the reported calls through js().
 */
package com.qualetro.sdk;

import static com.qualetro.sdk.AdViews.callback;
import static com.qualetro.sdk.AdViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idle;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;
import static support.TestSupport.table;

import android.app.Activity;
import android.view.View;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.gdt.GDTAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** GDT interstitial from the example host. */
@RunWith(RobolectricTestRunner.class)
public class GdtAdsTest {

    @Test
    public void interstitialLoadsShowsReportsClickAndCloseAndHides() throws Exception {
        // The settings enable GDT with an app id and a position id, so the host's startup
        // configures the GDTAds singleton.
        Activity host = startHost(settingsFile("GdtEnable=1", "GdtProb=5", "GdtAppId=app", "GdtPositionId=pos")).get();
        // Running the main looper lets the load started at startup finish before isReady is
        // checked.
        idle();
        assertTrue(GDTAds.getInstance().isReady());
        View content = host.findViewById(android.R.id.content);
        PluginAgent.getInstance().showAds(1, 0);
        find(content, "gdt_interstitial_ad").performClick();
        find(content, "gdt_interstitial_close").performClick();
        assertNull(find(content, "gdt_interstitial_ad"));
        idle(); // the next ad, loaded after the show
        PluginAgent.getInstance().showAds(1, 0);
        assertNotNull(find(content, "gdt_interstitial_ad"));
        // A null argument still removes the shown ad, without any close click.
        GDTAds.getInstance().hideAds(null);
        assertNull(find(content, "gdt_interstitial_ad"));
        idle();
        // The click gives code 2, and the close and the hide each give code 0. Neither show adds
        // an entry, so the list holds exactly three calls.
        assertEquals(Arrays.asList(callback(2), callback(0), callback(0)), js());
    }

    @Test
    public void noAdLeavesItUnreadyAndShowsNothing() throws Exception {
        Activity host = startHost(settingsFile("GdtEnable=0")).get();
        // A fresh instance rather than the singleton, wired by hand: context, then developer info,
        // then delegate.
        GDTAds gdt = new GDTAds();
        gdt.setApplicationContext(host);
        gdt.configDeveloperInfo(table("GdtProb", "5", "GdtAppId", "app")); // no position id: only logged
        gdt.setAdsDelegate(PluginAgent.getInstance());
        idle();
        assertFalse(gdt.isReady());
        // With no ad loaded, show and hide must add no view and report nothing, which the empty
        // js() list confirms.
        gdt.showAds(null, 0);
        gdt.hideAds(null);
        idle();
        assertFalse(gdt.isReady());
        assertNull(find(host.findViewById(android.R.id.content), "gdt_interstitial_ad"));
        assertEquals(Collections.emptyList(), js());
    }
}
