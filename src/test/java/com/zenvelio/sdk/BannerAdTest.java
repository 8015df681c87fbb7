/*
 * Drives a BannerAdView against the shared test server. shownBanner waits for the view's WebView
 * to be given the ad page, then sends the finishLoad link to its WebViewClient as the page would.
 * pass moves the main looper clock forward to fire the refresh timer and then lets any request it
 * started arrive. adRequests counts the POST /ad/request lines in the server log. Listener calls
 * are stored in events as strings, so each test compares events and request counts after each
 * step.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;
import static support.TestSupport.idle;
import static support.TestSupport.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.listener.BannerAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import support.ServerTest;

/** A BannerAdView loads and shows itself, reports, and refreshes on its timer. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends ServerTest {
    private Activity activity;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdService.init(activity, "publisher", "key", "1001");
    }

    private BannerAdView banner(int placementId) {
        BannerAdView view = new BannerAdView(activity, placementId);
        view.setAdListener(new BannerAdListener() {
            public void onShowSuccess(BannerAdView v) { events.add("success"); }
            public void onShowFailed(BannerAdView v, int code) { events.add("failed " + code); }
            public void onSwitched(BannerAdView v) { events.add("switched"); }
        });
        return view;
    }

    /** A banner on screen whose page has finished loading. */
    private BannerAdView shownBanner(int placementId) {
        BannerAdView view = banner(placementId);
        activity.setContentView(view);
        // The page is the view's first child.
        final WebView web = (WebView) view.getChildAt(0);
        await("the banner page", 10000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The page data must hold the image URL for this slot, showing it came from this
        // placement's answer.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/img/ad.png?slot=" + placementId));
        // Sending finishLoad to the client marks the page as loaded; idle runs what that posted,
        // so onShowSuccess is recorded before returning.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "biddingx://finishLoad");
        idle();
        return view;
    }

    private int adRequests() {
        // Every ad load posts once to /ad/request, so this counts the first load plus refreshes.
        return Collections.frequency(server.requests(), "POST /ad/request");
    }

    /** Lets the banner's refresh timer run for the given seconds and any request it starts arrive. */
    private void pass(int seconds) {
        // idleFor advances the main looper clock and runs any timer due in that span; settle then
        // gives network work it started a second to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle(1000);
    }

    @Test
    public void bannerShowsReportsAndRefreshes() {
        shownBanner(300);
        assertEquals(Arrays.asList("success"), events);
        await("event 5", 5000, () -> server.requests().toString().contains("/report?event=5&slot=300"));

        // 31 seconds runs one refresh period with a second to spare; the refresh loads a second ad
        // and reports switched.
        pass(31);
        await("the refresh", 5000, () -> events.contains("switched"));
        assertEquals(2, adRequests());
    }

    @Test
    public void refreshNeedsVisibleViewAndScreenOnAndStopsWhenDetached() {
        BannerAdView view = shownBanner(300);
        // While the view is invisible the timer ends without a request, so the count stays 1.
        view.setVisibility(View.INVISIBLE);
        pass(31);
        assertEquals(1, adRequests());

        view.setVisibility(View.VISIBLE);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // With the screen off, a full period also passes without a request.
        pass(30);
        assertEquals(1, adRequests());

        // the timer kept cycling: the first end with the screen on refreshes
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        pass(30);
        assertEquals(2, adRequests());
        assertTrue(events.contains("switched"));

        // Replacing the content detaches the view, which sets itself GONE; reattaching and showing
        // it again does not restart the timer, so 61 seconds bring no request.
        activity.setContentView(new View(activity));
        assertEquals(View.GONE, view.getVisibility());
        activity.setContentView(view);
        view.setVisibility(View.VISIBLE);
        pass(61);
        assertEquals(2, adRequests());
    }

    @Test
    public void failedLoadsReportShowFailed() {
        // Placement 201 gets no ad and reports failed with code 201; placement 500 gets a server
        // error, reported as CODE_HTTP_ERROR.
        banner(201);
        await("no ad", 10000, () -> events.contains("failed 201"));
        banner(500);
        await("server error", 10000, () -> events.contains("failed " + AdService.CODE_HTTP_ERROR));
    }
}
