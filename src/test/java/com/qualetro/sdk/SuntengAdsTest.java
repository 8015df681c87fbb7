package com.qualetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;
import static support.TestSupport.idle;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.sunteng.SuntengAds;
import com.zenvelio.sdk.activity.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import support.ServerTest;

/** The Sunteng interstitial, configured by the game's settings, loads, shows, is clicked and closed. */
@RunWith(RobolectricTestRunner.class)
public class SuntengAdsTest extends ServerTest {

    @Test
    public void readyOnLoadThenDisplayedClickedClosed() throws Exception {
        startHost(settingsFile("SuntengEnable=1", "SuntengProb=10", "SuntengAppId=1001", "SuntengAppKey=key",
                "SuntengPublisherId=pub", "SuntengPositionId=7"));
        SuntengAds sunteng = SuntengAds.getInstance();
        // The ad stays unready until its page reports finishLoad.
        assertFalse(sunteng.isReady());
        WebView page = load(sunteng);

        PluginAgent.getInstance().showAds(1, 0);
        // showAds starts InterstitialActivity by intent, which Robolectric only records, so the
        // test builds and sets up the activity from that recorded intent.
        ActivityController<InterstitialActivity> shown =
                Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // Robolectric's window manager never makes the window visible: dispatch what it would.
        shown.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Navigating to the server's landing page counts as the click. The close URL then finishes
        // the activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "/landing?slot=7");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "biddingx://close");
        assertTrue(shown.get().isFinishing());
        // Tearing the activity down ends the show. After idle, the used ad stays unready until
        // load runs again.
        shown.pause().stop().destroy();
        idle();
        assertFalse(sunteng.isReady()); // used: the next interstitial loads
        load(sunteng);
        // Code 1 for the show, 2 for the click and 0 for the close, in that order.
        assertEquals(Arrays.asList(callback(1), callback(2), callback(0)), js());
        // The regex requires an event=5 request for slot 7 and, later in the recorded order, an
        // event=8 request for the same slot.
        await("events 5 and 8 reported", 10000, () -> server.requests().toString().matches(".*event=5&slot=7.*event=8&slot=7.*"));
    }

    /** Plays the loading interstitial's page to its end: the ad is then ready. */
    private static WebView load(SuntengAds sunteng) {
        // interstitialAd and adView are read by name through reflection, so renaming either field
        // breaks this helper.
        ViewGroup adView = ReflectionHelpers.getField(ReflectionHelpers.getField(sunteng, "interstitialAd"), "adView");
        WebView page = (WebView) adView.getChildAt(0);
        // The HTML reaches the WebView asynchronously, so the helper waits up to ten seconds for
        // loadDataWithBaseURL.
        await("the ad page in the web view", 10000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "biddingx://finishLoad");
        assertTrue(sunteng.isReady());
        return page;
    }

    private static String callback(int code) {
        // For example, code 2 gives require('Ads').AdsAgent.onCallback({"code":"2"});
        return "require('Ads').AdsAgent.onCallback({\"code\":\"" + code + "\"});";
    }
}
