/*
 * Robolectric tests for splash ads. SplashManager loads an ad, showAd starts SplashActivity, and
 * the test builds that activity from the recorded Intent to check its image, countdown, skip
 * control and reports. Closing a splash preloads the next ad into PersistentAdQueue, so a later
 * load needs no request. Views are found by the ids the SDK gives them: 1 is the skip control, 2
 * the image and 3 the countdown text. The static helpers are shared with SavedStateTest, and some
 * tests drain the singleton queues that other tests may leave filled.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelio.sdk.activity.SplashActivity;
import com.zenvelio.sdk.cache.PersistentAdQueue;
import com.zenvelio.sdk.core.SplashAd;
import com.zenvelio.sdk.core.SplashAdview;
import com.zenvelio.sdk.core.SplashManager;
import com.zenvelio.sdk.listener.AdDisplayListener;
import com.zenvelio.sdk.listener.ISplashListener;
import com.zenvelio.sdk.listener.SplashAdLoadedListener;
import com.zenvelio.sdk.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInAdServer;
import support.TestSupport;
import support.ServerTest;

/** Splash ads: load, show with countdown and skip, close, and the next ad preloaded and cached. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Initialises AdService with a set-up Activity before each test.
        AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "publisher", "key", "1001");
    }

    /** As an app does: loads a splash, shows it when received, and starts the SplashActivity it asks for. */
    static ActivityController<SplashActivity> showSplash(int placementId, final List<String> events) {
        // Shows the ad as soon as it is received, so received comes before displayed in events.
        SplashManager.getIns().loadAd(placementId, new SplashAdLoadedListener() {
            public void onReceiveAd(SplashAd ad) {
                events.add("received");
                ad.showAd(new AdDisplayListener() {
                    public void onAdDisplayed(Ad a) { events.add("displayed"); }
                    public void onAdClicked(Ad a) { events.add("clicked"); }
                    public void onAdClosed(Ad a) { events.add("closed"); }
                });
            }

            public void onFailedToReceiveAd(int placement, int code) { events.add("failed " + code); }
        });
        // The load answers later, so the Intent is awaited rather than read once.
        Intent started = nextStarted();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, started).setup();
    }

    static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the Intent that ended the wait, because
        // reading getNextStartedActivity again would return the following one.
        await("an activity started", 10000, () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    static long count(StandInAdServer server, String prefix) {
        // Matches by prefix, so extra query text after the prefix still counts, and a request sent
        // twice counts twice.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void splashShowsSkipsClosesAndTheNextLoadUsesTheCachedAd() {
        List<String> events = new ArrayList<String>();
        ActivityController<SplashActivity> splash = showSplash(1000, events);
        // A decoded bitmap in view 2 shows that the downloaded image is displayed.
        assertNotNull(((BitmapDrawable) ((ImageView) splash.get().findViewById(2)).getDrawable()).getBitmap());
        await("the display report", 5000, () -> count(server, "GET /report?event=5&slot=1000") == 1
                && count(server, "GET /report/exposure?slot=1000") == 1);
        View skip = splash.get().findViewById(1);
        // Skip becomes visible only once the skip time has passed, so it is awaited before the
        // click.
        await("skip allowed", 5000, () -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertTrue(splash.get().isFinishing());
        await("the skip report", 5000, () -> count(server, "GET /report?event=7&slot=1000") == 1);

        splash.pause().stop().destroy();
        // A skip ends in closed, not clicked, once the activity is destroyed.
        assertEquals("[received, displayed, closed]", events.toString());
        // Closing preloads the next ad and saves it under this key; that preload is the second ad
        // request counted next.
        await("the next ad cached", 10000, () -> app().getSharedPreferences("sunteng_model_name", 0)
                .getString("sunteng_ad", "").contains("adslot_id"));
        assertEquals(2, count(server, "POST /ad/request"));
        // This splash uses the cached ad, so the request count stays at two.
        showSplash(1000, events);
        assertEquals(2, count(server, "POST /ad/request"));
    }

    @Test
    public void aSplashRecreatedAfterARotationClosesInsteadOfStayingBlank() {
        List<String> events = new ArrayList<String>();
        ActivityController<SplashActivity> splash = showSplash(1000, events);
        // recreate rebuilds the activity as a rotation would; the new one finishes itself and the
        // listener sees closed.
        splash.recreate();
        assertTrue(splash.get().isFinishing());
        assertEquals("[received, displayed, closed]", events.toString());
        // the next ad, cached at the close, is not left to the next test
        await("the next ad cached", 10000, () -> PersistentAdQueue.getInstance().poll() != null);
    }

    @Test
    public void aSplashWhoseImageFailsReportsCode2AndOneWithItsViewTakesTheCachedAd() {
        dropCachedAds();
        final List<String> events = new ArrayList<String>();
        SplashAdLoadedListener listener = new SplashAdLoadedListener() {
            public void onReceiveAd(SplashAd ad) { events.add("received"); }
            public void onFailedToReceiveAd(int placement, int code) { events.add("failed " + placement + " " + code); }
        };
        String image = server.baseUrl() + "/img/ad.png?slot=1004";
        // the download cannot be written: its temp file name is taken by a directory
        assertTrue(new File(Util.getRootPath(), image.hashCode() + ".png.temp").mkdirs());
        // The load fails with its placement and CODE_PRELOAD_FAILED.
        SplashManager.getIns().loadAd(1004, listener);
        await("the failure", 10000, () -> events.size() == 1);
        assertEquals("[failed 1004 " + AdService.CODE_PRELOAD_FAILED + "]", events.toString());

        new SplashAd(true).loadAd(listener); // preloads and caches the next ad, as SplashManager does
        await("the ad cached", 10000, () -> events.size() == 2);
        // false takes the ad cached by the true load, so only two requests are counted: the failed
        // load and the preload.
        new SplashAd(false).loadAd(listener);
        await("the cached ad", 10000, () -> events.size() == 3);
        assertEquals(2, count(server, "POST /ad/request"));
        // Drained again so the ad this test cached is not served to a later test.
        dropCachedAds();
    }

    static void dropCachedAds() {
        // poll hands back cached ads one by one until it returns null.
        while (PersistentAdQueue.getInstance().poll() != null) {
            // an ad cached by an earlier load
        }
    }

    @Test
    public void aSkippedSplashStopsCountingSoTheNextKeepsItsTime() {
        while (SplashManager.getIns().pollContext() != null) {
            // a splash host that another test left open
        }
        List<String> events = new ArrayList<String>();
        ActivityController<SplashActivity> first = showSplash(1000, events);
        View skip = first.get().findViewById(1);
        await("skip allowed", 5000, () -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        first.pause().stop().destroy();
        SplashActivity second = showSplash(1000, events).get();
        // If the second splash were still counting the first one's remaining time, it would be
        // finishing here; it finishes only by six seconds, so it runs on its own countdown.
        tick(3000); // past what was left of the first splash's countdown
        assertFalse(second.isFinishing());
        tick(3000);
        assertTrue(second.isFinishing());
    }

    @Test
    public void countdownTicksEachSecondAndSkipNeedsControlOneAndTheSkipTime() {
        final List<String> calls = new ArrayList<String>();
        // A one-element array, so the listener sees the value change for the second view.
        final int[] control = {1};
        ISplashListener listener = new ISplashListener() {
            public void onClickSkip() { calls.add("skip"); }
            public void onClickClose() { }
            public void onCLickAd() { calls.add("ad"); }
            public void onAdOverTime() { calls.add("over"); }
            public void onDetachedFromWindow() { }
            public void onAttachedToWindow() { }
            // Delay 5 and skip 2 give 5s at the start, 4s after one tick with skip hidden, and 3s
            // after two ticks with skip shown.
            public int getDelay() { return 5; }
            public int getSkip() { return 2; }
            public int getSkipControl() { return control[0]; }
        };
        SplashAdview view = new SplashAdview(app(), listener);
        TextView countdown = view.findViewById(3);
        view.showAd(null);
        assertEquals("5s", countdown.getText().toString());
        tick(1000);
        assertEquals("4s " + View.INVISIBLE, countdown.getText() + " " + view.findViewById(1).getVisibility());
        // This click, made while skip is hidden, adds nothing: the list ends with a single skip,
        // from the click after skip is shown.
        view.findViewById(1).performClick();
        tick(1000);
        assertEquals("3s " + View.VISIBLE, countdown.getText() + " " + view.findViewById(1).getVisibility());
        view.findViewById(1).performClick();
        view.findViewById(2).performClick();
        // Ten more seconds run the countdown down to 0s, and onAdOverTime fires once.
        tick(10000);
        assertEquals("0s", countdown.getText().toString());
        assertEquals("[skip, ad, over]", calls.toString());

        // With skip control 0, skip stays hidden and a click 4 s in is ignored; one more second
        // ends the 5 s delay with a second over.
        control[0] = 0;
        view = new SplashAdview(app(), listener);
        view.showAd(null);
        tick(4000);
        view.findViewById(1).performClick();
        assertEquals(View.INVISIBLE, view.findViewById(1).getVisibility());
        tick(1000);
        assertEquals("[skip, ad, over, over]", calls.toString());
    }

    /**
     * Advances the main looper's clock by millis, running the tasks that fall due.
     */
    static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
