/*
 * Tests ApiAds against the server that ServerTest provides. The launch splash and a requested
 * interstitial appear as an overlay and report show and click to notify URLs that carry the type
 * and the ApiAdPlatform value. A tap then opens either the landing page in Webview or the download
 * URL. AdsAdapter is also driven directly, to check the frame size in portrait and which content
 * urljudge accepts.
 */
package com.qualetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.await;
import static support.TestSupport.idle;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.qualetro.agent.PluginAgent;
import com.qualetro.libapiad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import support.ServerTest;

/** API ads from the host named by ApiHost: request, overlay, notify URLs, close, tap. */
@RunWith(RobolectricTestRunner.class)
public class ApiAdsTest extends ServerTest {

    private Activity host(String platform) throws Exception {
        // ApiAdPlatform chooses which ad the server answers with, and it comes back as the ad=
        // query of every notify URL.
        return startHost(settingsFile("ApiAdsEnable=1", "ApiHost=" + server.baseUrl() + "/requestAd",
                "ApiAdPlatform=" + platform, "ApiProb=10", "ApiSplashProb=10")).get();
    }

    private static View overlay(Activity activity) {
        // The overlay is found by its frame_layout id; null means no API ad is on screen.
        return activity.findViewById(R.id.frame_layout);
    }

    private static void tap(View view) {
        // A single ACTION_DOWN at (10, 10), with no ACTION_UP, counts as a tap for these views.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void imagePopupIsShownClosedAndTappedToTheLandingPage() throws Exception {
        Activity activity = host("all");
        await("the splash overlay", 5000, () -> overlay(activity) != null);
        // The splash shown at launch is reported with type=0.
        assertTrue(server.requests().contains("POST /notify/show?type=0&ad=all"));
        activity.findViewById(R.id.api_btn_close).performClick();
        // Closing the ad removes its frame from the view hierarchy.
        assertNull(overlay(activity));

        PluginAgent.getInstance().showAds(1, 0);
        await("the interstitial overlay", 5000, () -> overlay(activity) != null);
        ImageView img = activity.findViewById(R.id.api_ads_img);
        // Both the main image and the icon end up as decoded bitmaps.
        assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.icon_view)).getDrawable()).getBitmap());
        await("the show notify", 5000, () -> server.requests().contains("POST /notify/show?type=1&ad=all"));

        tap(img);
        await("the click notify", 5000, () -> server.requests().contains("POST /notify/click?type=1&ad=all"));
        // Besides the click notify, the tap sends code 0 to the game's ad callback.
        await("the callback", 5000, () -> js().contains("require('Ads').AdsAgent.onCallback({\"code\":\"0\"});"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Webview.class.getName(), intent.getComponent().getClassName());
        // The started intent is run through a real Webview activity to see which URL it loads.
        // That activity's WebView is the first child of its content view.
        Webview page = Robolectric.buildActivity(Webview.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void htmlAdWithDownloadActionOpensTheDownloadUrl() throws Exception {
        Activity activity = host("html-download");
        await("the splash overlay", 5000, () -> overlay(activity) != null);
        WebView web = activity.findViewById(R.id.api_ads_webView);
        // An html ad's markup is loaded into api_ads_webView as data, not fetched from a URL.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Stand-in ad html-download"));

        // The tap target is api_ads_img even for html content.
        tap(activity.findViewById(R.id.api_ads_img));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // With a download action, the tap starts ACTION_VIEW on the APK URL directly instead of
        // opening Webview.
        assertEquals(server.baseUrl() + "/apk/app.apk", intent.getDataString());
        await("the click notify", 5000, () -> server.requests().contains("POST /notify/click?type=0&ad=html-download"));
    }

    @Test
    public void inPortraitTheFrameFitsTheScreen() {
        // A plain Activity with no ad settings, so only AdsAdapter's own layout is measured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertTrue(screen.widthPixels < screen.heightPixels);
        for (int adType : new int[] {0, 1}) {
            AdsAdapter adapter = new AdsAdapter(activity, null, null, null, "<p>x</p>", null, ContentType.HTML, 1, adType);
            adapter.adsPreload();
            adapter.sceneFit();
            // The adapter's inflated root is private, so it is read by reflection from the field
            // named view.
            ViewGroup.LayoutParams frame = ReflectionHelpers.<View>getField(adapter, "view")
                    .findViewById(R.id.frame_layout).getLayoutParams();
            // Type 0 fills the screen. Type 1 takes 600/720 of the width and 800/1280 of the
            // height, so a 720x1280 screen gives a 600x800 frame.
            assertEquals(adType == 0 ? screen.widthPixels : screen.widthPixels * 600 / 720, frame.width);
            assertEquals(adType == 0 ? screen.heightPixels : screen.heightPixels * 800 / 1280, frame.height);
        }
    }

    private static AdsAdapter judged(int contentType, String imageUrl, String html) {
        // urljudge runs with a null context here, since it only looks at the content it was given.
        AdsAdapter adapter = new AdsAdapter(null, "p", "d", imageUrl, html, null, contentType, 1, 1);
        adapter.urljudge();
        return adapter;
    }

    @Test
    public void urljudgeWantsTheContentOfItsTypeAndATapWithoutTargetOpensNothing() {
        // IMAGE_POPUP needs a non-empty image URL, HTML needs non-empty html, and TEXT_ICON is not
        // ready even with both.
        assertTrue(judged(ContentType.IMAGE_POPUP, "http://i", null).isReadyForShow());
        assertFalse(judged(ContentType.IMAGE_POPUP, "", "<p>x</p>").isReadyForShow());
        assertTrue(judged(ContentType.HTML, null, "<p>x</p>").isReadyForShow());
        assertFalse(judged(ContentType.HTML, "http://i", "").isReadyForShow());
        assertFalse(judged(ContentType.TEXT_ICON, "http://i", "<p>x</p>").isReadyForShow());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int action : new int[] {InteractiveAction.OPEN_WEB, InteractiveAction.DOWNLOAD}) {
            // The two target arguments are null and empty, so the tap has nowhere to go.
            AdsAdapter adapter = new AdsAdapter(activity, null, "", null, "<p>x</p>", null, ContentType.HTML, action, 1);
            final List<Integer> clicks = new ArrayList<Integer>();
            // Clicks are counted as messages delivered to this handler on the main looper.
            adapter.setClickHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    clicks.add(msg.what);
                }
            });
            adapter.urljudge();
            adapter.adsPreload();
            adapter.Init();
            await("the overlay", 5000, () -> overlay(activity) != null);
            tap(activity.findViewById(R.id.api_ads_img));
            idle();
            // For both OPEN_WEB and DOWNLOAD, one click message arrives and no activity is
            // started.
            assertEquals("action " + action, 1, clicks.size());
            assertNull("action " + action, shadowOf(activity).getNextStartedActivity());
            // Closed so that the next pass finds only its own overlay.
            adapter.closeAds();
        }
    }
}
