/*
 * Robolectric tests for native ads against the test server from ServerTest. A NativeAd loads with
 * its icon, logo and main image downloaded to Util's root folder, shows in a NativeAdView, turns a
 * tap into a landing-page Intent and a click report, and expires as the main looper's clock
 * advances; the @Config instrumentation is what lets the SDK read that clock. Other tests cover an
 * image download that cannot be written, an ImageDownloader with nothing to fetch, and
 * NativeAdsManager batches. All loads share one listener that appends to events, and adRequests
 * counts ad-request POSTs across the whole test.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;
import static support.TestSupport.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.ads.ImageCallback;
import com.zenvelio.sdk.ads.ImageDownloader;
import com.zenvelio.sdk.core.NativeAd;
import com.zenvelio.sdk.core.NativeAdView;
import com.zenvelio.sdk.core.NativeAdsManager;
import com.zenvelio.sdk.core.NativeImageImpl;
import com.zenvelio.sdk.listener.NativeAdLoadedListener;
import com.zenvelio.sdk.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import support.ServerTest;

/** Native ads load with their images, show, take taps and expire; the manager loads a batch. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenvelio.sdk") // the SDK reads the test clock, so an answer can expire
public class NativeAdTest extends ServerTest {
    /**
     * The set-up Activity that AdService is initialised with; views under test are built on it and
     * placed in it.
     */
    private Activity activity;
    private final List<String> events = new ArrayList<String>();
    /**
     * Failure entries carry both placement and code, so a failure in a batch or a retry can be
     * told apart.
     */
    private final NativeAdLoadedListener listener = new NativeAdLoadedListener() {
        public void onReceiveAd(NativeAd ad) { events.add("received"); }
        public void onFailedToReceiveAd(int placementId, int code) { events.add("failed " + placementId + " " + code); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdService.init(activity, "publisher", "key", "1001");
    }

    /**
     * Waits only for events to become non-empty, so a second load on the same listener must be
     * awaited by list size instead.
     */
    private NativeAd loaded(int placementId) {
        NativeAd ad = new NativeAd();
        ad.setPlacementId(placementId);
        ad.loadAd(listener);
        await("the native ad", 10000, () -> !events.isEmpty());
        return ad;
    }

    private int adRequests() {
        return Collections.frequency(server.requests(), "POST /ad/request");
    }

    @Test
    public void nativeAdLoadsImagesShowsAndTurnsTapIntoClick() {
        NativeAd ad = loaded(300);
        assertEquals("[received]", events.toString());
        // The root folder holds three files after this load, and the ad below carries three image
        // URLs.
        assertEquals(3, new File(Util.getRootPath()).list().length);
        assertEquals("Stand-in ad 300", ad.getTitle());
        assertEquals("A stand-in native ad for slot 300", ad.getDescription());
        assertEquals("Open", ad.getButtonContent());
        assertEquals(server.baseUrl() + "/img/icon.png?slot=300", ad.getIconImage().getUrl());
        // Differs from the icon URL only in its query.
        assertEquals(server.baseUrl() + "/img/icon.png?logo=300", ad.getLogoImage().getUrl());
        assertNotNull(ad.getIconImage().getDrawable());
        assertNotNull(ad.getLogoImage().getDrawable());
        NativeAd.Image image = ad.getImages().get(0);
        assertEquals(server.baseUrl() + "/img/ad.png?slot=300", image.getUrl());
        // 320 is the intrinsic width of the drawable decoded from the downloaded main image.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        // an image not in memory is read from the downloaded file
        NativeImageImpl lazy = new NativeImageImpl(image.getUrl());
        // Built from the URL alone, this image still reports width 320, so it finds the downloaded
        // file by that URL.
        assertEquals(320, lazy.getWidth());
        assertNotNull(lazy.getDrawable());

        NativeAdView view = new NativeAdView(activity);
        // The view is registered before it is attached, and the event=5 report is awaited only
        // once the view is on screen.
        ad.registerView(view);
        activity.setContentView(view);
        await("event 5", 5000, () -> server.requests().toString().contains("/report?event=5&slot=300"));
        // A click on the registered view must open the landing URL with ACTION_VIEW and report the
        // click.
        view.performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.baseUrl() + "/landing?slot=300", opened.getDataString());
        await("the click report", 5000, () -> server.requests().contains("GET /report/click?slot=300"));
    }

    @Test
    public void expiredAnswerIsFetchedAgain() {
        NativeAd ad = loaded(300);
        NativeAdView view = new NativeAdView(activity);
        ad.registerView(view);
        activity.setContentView(view);
        activity.setContentView(new View(activity)); // shown, then taken off the screen

        // This call must not post a second ad request; the later count of two shows it did not.
        ad.loadAd(listener); // a live answer is kept
        // Still live 29 minutes after the load but expired at 31 in all, so the answer's lifetime
        // lies between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(ad.checkAdIsExpire());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(ad.checkAdIsExpire());
        // A load on an expired ad asks the server again: events gets its second received and
        // adRequests reaches two, including the first load.
        ad.loadAd(listener);
        await("the new answer", 10000, () -> events.size() == 2);
        assertEquals("[received, received]", events.toString());
        assertEquals(2, adRequests());
        assertFalse(ad.checkAdIsExpire());
    }

    @Test
    public void failedImageDownloadReportsCode2() {
        // The image URL for slot 304; the download's temp file in the root folder is named by that
        // URL's hashCode plus .png.temp.
        String image = server.baseUrl() + "/img/ad.png?slot=304";
        // the download cannot be written: its temp file name is taken by a directory
        assertTrue(new File(Util.getRootPath(), image.hashCode() + ".png.temp").mkdirs());
        loaded(304);
        // Compared against AdService.CODE_PRELOAD_FAILED rather than a literal, so the test
        // follows that constant.
        assertEquals("[failed 304 " + AdService.CODE_PRELOAD_FAILED + "]", events.toString());
    }

    @Test
    public void anImageDownloadWithNothingToFetchAnswersAtOnce() {
        ImageDownloader downloader = new ImageDownloader(new ImageCallback() {
            public void onImagesDownloaded(String url) { events.add("success"); }
            public void onImageDownloadFailed(String url) { events.add("failure"); }
        });
        // An empty AdSlotInfo leaves nothing to fetch, so start answers before it returns and the
        // assertion needs no wait.
        downloader.setSlotInfo(new AdSlotInfo());
        downloader.start();
        assertEquals("[success]", events.toString());
    }

    @Test
    public void managerClampsRotatesAndCountsErrors() {
        final List<String> done = new ArrayList<String>();
        // Records placement:errors once per finished batch.
        NativeAdsManager.LoadAdsListener loadAdsListener = (placementId, errors) -> done.add(placementId + ":" + errors);
        // Asks for 25 ads, more than MAX_LOAD_AD_COUNT, so the batch is clamped: the server sees
        // exactly MAX_LOAD_AD_COUNT requests and the listener reports 0 errors.
        NativeAdsManager manager = new NativeAdsManager(305, 25);
        manager.loadAds(loadAdsListener);
        await("the batch", 20000, () -> !done.isEmpty());
        assertEquals("[305:0]", done.toString());
        assertEquals(NativeAdsManager.MAX_LOAD_AD_COUNT, adRequests());
        Set<NativeAd> handedOut = new HashSet<NativeAd>();
        // MAX_LOAD_AD_COUNT calls yield that many distinct ads, and the next call returns the
        // first again, so nextCacheAd cycles through the batch.
        NativeAd first = manager.nextCacheAd();
        handedOut.add(first);
        for (int i = 1; i < NativeAdsManager.MAX_LOAD_AD_COUNT; i++) {
            handedOut.add(manager.nextCacheAd());
        }
        assertEquals(NativeAdsManager.MAX_LOAD_AD_COUNT, handedOut.size());
        assertSame(first, manager.nextCacheAd());

        // Placement 201 fails every request, so a batch of 3 ends with 3 errors and leaves nothing
        // to hand out.
        NativeAdsManager failing = new NativeAdsManager(201, 3);
        failing.loadAds(loadAdsListener);
        await("the failed batch", 10000, () -> done.size() == 2);
        assertEquals("201:3", done.get(1));
        assertNull(failing.nextCacheAd());

        NativeAdsManager twice = new NativeAdsManager(306, 2);
        twice.loadAds(loadAdsListener);
        twice.loadAds(loadAdsListener); // again before the first batch has answered
        // Seven requests beyond the first batch: 3 from the failing batch plus 2 for each loadAds
        // on twice, so the second call still sends requests; yet after settling, done holds a
        // single 306 entry.
        await("both batches", 10000, () -> adRequests() == NativeAdsManager.MAX_LOAD_AD_COUNT + 7);
        settle(1000);
        assertEquals("[306:0]", done.subList(2, done.size()).toString());
    }
}
