/*
 * Robolectric tests that drive InterstitialAd against the test server inherited from ServerTest.
 * One test takes a single ad through its whole life: the page loads in its WebView, the ad shows
 * in the InterstitialActivity it starts, a landing-page link is followed and the ad is closed,
 * with listener callbacks checked in events and reports checked in the server's request log. The
 * other test checks the failure code each kind of failed load hands to onFailedToReceiveAd, and
 * that an ad left idle by a failure asks the server again. load clears events before each load, so
 * answer reads only that load's outcome.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvelio.sdk.activity.InterstitialActivity;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.InterstitialAdLoadedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import support.ServerTest;

/** An interstitial loads its page, shows in InterstitialActivity, is clicked and closed; failed loads. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends ServerTest {
    /**
     * Revoked to make one load fail with code 0, then granted again so the later loads in that
     * test run with it.
     */
    private static final String NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    /**
     * Callback names in arrival order. The display listener in the first test appends here too, so
     * its assertions read the whole sequence since the last load.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // AdService is initialised with a fully set-up Activity before each test, so every ad here
        // loads against an initialised service.
        AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "pub", "key", "1001");
    }

    @Test
    public void loadsShowsClicksAndCloses() throws Exception {
        InterstitialAd ad = load(new InterstitialAd(), 7);
        // Read by reflection; its first child is the WebView that the ad page is loaded into.
        ViewGroup adView = ReflectionHelpers.getField(ad, "adView");
        WebView page = (WebView) adView.getChildAt(0);
        // The page arrives asynchronously, and a non-null last loadDataWithBaseURL on the shadow
        // shows it was handed to the WebView.
        await("the ad page", 10000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // Feeding the finishLoad URL to the page's WebViewClient acts out the page signalling it
        // is done, after which exactly one received is expected.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "biddingx://finishLoad");
        assertEquals("[received]", events.toString());

        ad.showAd(new AdDisplayListener() {
            public void onAdDisplayed(Ad a) { events.add("displayed"); }
            public void onAdClicked(Ad a) { events.add("clicked"); }
            public void onAdClosed(Ad a) { events.add("closed"); }
        });
        // showAd starts InterstitialActivity, and Robolectric records that as the next started
        // Intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from that Intent as the system would build it, and its content
        // must hold the very adView instance the ad loaded.
        ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        assertSame(adView, ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0));
        // Robolectric's window manager never makes the window visible: dispatch what it would.
        shown.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // After the visibility dispatch, the display listener has fired exactly once.
        assertEquals("[received, displayed]", events.toString());
        // sent matches substrings of the whole request log, so the two reports may arrive in
        // either order.
        await("event 5 and the exposure reported", 10000, () -> sent("GET /report?event=5&slot=7", "GET /report/exposure?slot=7"));

        // Handing this URL to the WebViewClient is how a tap on the ad page reaches the SDK; it
        // must open it with ACTION_VIEW and report the click.
        String landing = server.baseUrl() + "/landing?slot=7";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, landing);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        // Action and data are joined into one string, so a mismatch in either shows both in the
        // failure message.
        assertEquals(Intent.ACTION_VIEW + " " + landing, opened.getAction() + " " + opened.getDataString());
        await("the click reported", 10000, () -> sent("GET /report/click?slot=7"));

        // Following the close URL finishes the activity; closed is checked only after pause, stop
        // and destroy have run.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "biddingx://close");
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        assertEquals("[received, displayed, clicked, closed]", events.toString());
        await("event 8 reported", 10000, () -> sent("GET /report?event=8&slot=7"));
    }

    @Test
    public void failedLoadsReportTheirCodesAndAFailedRequestCanBeRetried() {
        // Each failing placement gives the asserted code: 201 and 202 come back as themselves and
        // 500 as 1.
        assertEquals("[failed 201]", answer(load(new InterstitialAd(), 201)));
        assertEquals("[failed 202]", answer(load(new InterstitialAd(), 202)));
        assertEquals("[failed 1]", answer(load(new InterstitialAd(), 500)));
        shadowOf(app()).denyPermissions(NETWORK_STATE);
        assertEquals("[failed 0]", answer(load(new InterstitialAd(), 7)));
        shadowOf(app()).grantPermissions(NETWORK_STATE);
        // The active NetworkInfo is kept so it can be restored below; with it set to null the
        // device looks offline, and the load reports -1.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InterstitialAd ad = load(new InterstitialAd(), 7);
        assertEquals("[failed -1]", answer(ad));

        // The failed request left the ad idle, so loading it again asks the server again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The same instance is reused, not a new one, so this checks that a failed ad can load
        // again.
        load(ad, 7);
        // The earlier loads have all answered, so the count rising to four shows that this retry
        // sent its own request.
        await("the request asked again", 10000, () -> Collections.frequency(server.requests(), "POST /ad/request") == 4);
    }

    /**
     * Clears events first so the next answer sees only this load's callback, and returns the ad so
     * it can be passed straight to answer or reused.
     */
    private InterstitialAd load(InterstitialAd ad, int placement) {
        events.clear();
        ad.setPlacementId(placement);
        ad.loadAd(new InterstitialAdLoadedListener() {
            public void onReceiveAd(InterstitialAd loaded) { events.add("received"); }
            public void onFailedToReceiveAd(int placementId, int code) { events.add("failed " + code); }
        });
        return ad;
    }

    /**
     * Waits until the listener has added anything and returns the list as text, which is that
     * load's single outcome.
     */
    private String answer(InterstitialAd ad) {
        await("the load's answer", 10000, () -> !events.isEmpty());
        return events.toString();
    }

    /**
     * Joins every recorded request into one string and checks that each wanted request is a
     * substring, so "GET /report?event=5&slot=7" also matches a logged line that carries more
     * after it.
     */
    private boolean sent(String... requests) {
        String all = server.requests().toString();
        return Arrays.stream(requests).allMatch(all::contains);
    }
}
