/*
 * Follows ad taps through to what the device and the test server see. Splash, banner, native and
 * interstitial ads are shown and tapped, and the test checks the started activities, the dialogs
 * and the GET report requests. useWifi sets the active network, since a download off Wi-Fi first
 * asks in a dialog. installPromotedApp registers a package with a launcher activity so that taps
 * launch it instead of downloading. Report counts come from SplashTest.count over the shared
 * server log. One test runs its own socket server that cuts a download short to check
 * ApkDownloader's failure path and cleanup.
 */
package com.zenvelio.sdk;

import static com.zenvelio.sdk.SplashTest.count;
import static com.zenvelio.sdk.SplashTest.nextStarted;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;
import static support.TestSupport.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenvelio.sdk.activity.BrowserAdActivity;
import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.ads.ApkDownloadCallback;
import com.zenvelio.sdk.ads.ApkDownloader;
import com.zenvelio.sdk.core.BannerAdView;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.core.NativeAd;
import com.zenvelio.sdk.core.NativeAdView;
import com.zenvelio.sdk.listener.InterstitialAdLoadedListener;
import com.zenvelio.sdk.listener.NativeAdLoadedListener;
import com.zenvelio.sdk.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import support.TestSupport;
import support.ServerTest;

/** What a tap on an ad does: the in-app browser, APK download and install, the install report, app launch. */
@RunWith(RobolectricTestRunner.class)
public class ClickActionTest extends ServerTest {
    /**
     * The MIME type of the installer intent expected once an APK is downloaded.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "publisher", "key", "1001");
    }

    private static void useWifi(boolean wifi) {
        // The network is CONNECTED and of type Wi-Fi or mobile; the tests below show downloads ask
        // first only on mobile.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, wifi ? TYPE_WIFI : TYPE_MOBILE, 0, true, true));
    }

    private void tapSplash(int placementId) {
        // The view with id 2 in the shown splash is the image the user taps.
        SplashTest.showSplash(placementId, events).get().findViewById(2).performClick();
    }

    private void awaitReport(String prefix) {
        // Passes once count finds at least one request in the server log matching prefix.
        await(prefix, 10000, () -> count(server, prefix) > 0);
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void installPromotedApp() {
        // The package gets a MAIN/LAUNCHER activity so a launch intent for it resolves.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.promoted";
        pm.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void tapsDownloadTheApkOnceOpenTheInstallerAndTheInstallIsReported() {
        useWifi(true);
        ImageView image = SplashTest.showSplash(1001, events).get().findViewById(2);
        image.performClick();
        // Two taps must download the APK only once: the server log ends with one /apk/1001.apk
        // request.
        image.performClick();
        assertEquals(APK, nextStarted().getType());
        // The tap is reported with events 1 and 6 together, plus a separate click report.
        awaitReport("GET /report?event=1,6&slot=1001");
        awaitReport("GET /report/click?slot=1001");
        assertEquals(1, count(server, "GET /apk/1001.apk"));

        // The package-added broadcast for the promoted package leads to an event 2 report for slot
        // 1001.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        awaitReport("GET /report?event=2&slot=1001");
    }

    @Test
    public void offWifiAsksFirstThenTheDownloadedApkInstallsAndTheInstalledAppLaunches() {
        useWifi(false);
        tapSplash(1011);
        // Off Wi-Fi the tap only shows a dialog; 300 ms later no APK request has been made.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        settle(300);
        assertEquals(0, count(server, "GET /apk/1011.apk"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(APK, nextStarted().getType());

        // A second tap finds the APK already downloaded: the installer opens at once, event 6 is
        // reported, and the server still saw only one download.
        tapSplash(1011);
        assertEquals(APK, started().getType());
        awaitReport("GET /report?event=6&slot=1011");
        assertEquals(1, count(server, "GET /apk/1011.apk"));

        // Once the package is installed, the same tap launches its main activity and reports event
        // 3.
        installPromotedApp();
        tapSplash(1011);
        assertEquals("com.example.promoted", started().getComponent().getPackageName());
        awaitReport("GET /report?event=3&slot=1011");
    }

    @Test
    public void offWifiABannerClickIsReportedWhenTheUserAgreesAndNotWhenTheyCancel() {
        useWifi(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(activity, 1021);
        activity.setContentView(banner);
        WebView page = (WebView) banner.getChildAt(0);
        // The banner's WebViewClient is called directly: finishLoad marks the page loaded, then
        // loading the APK link acts as a click.
        WebViewClient client = shadowOf(page).getWebViewClient();
        await("the banner page", 10000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        client.shouldOverrideUrlLoading(page, "biddingx://finishLoad");
        String apk = server.baseUrl() + "/apk/1021.apk";
        client.shouldOverrideUrlLoading(page, apk);
        // Cancelling sends no click report within 300 ms; agreeing on the second try sends one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(300);
        assertEquals(0, count(server, "GET /report/click?slot=1021"));
        client.shouldOverrideUrlLoading(page, apk);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitReport("GET /report/click?slot=1021");
    }

    @Test
    public void offWifiANativeDownloadAdAsksFirstToo() {
        useWifi(false);
        NativeAd ad = new NativeAd();
        ad.setPlacementId(301);
        ad.loadAd(new NativeAdLoadedListener() {
            public void onReceiveAd(NativeAd loaded) { events.add("received"); }
            public void onFailedToReceiveAd(int placementId, int code) { events.add("failed " + code); }
        });
        await("the native ad", 10000, () -> !events.isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView view = new NativeAdView(activity);
        // Registering and then attaching the view produces the event 5 report before the tap.
        ad.registerView(view);
        activity.setContentView(view);
        awaitReport("GET /report?event=5&slot=301");
        view.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(APK, nextStarted().getType());
        assertEquals(1, count(server, "GET /apk/301.apk"));
    }

    @Test
    public void tapOpensTheLandingPageInTheInAppBrowser() {
        tapSplash(1000);
        // The tap's intent is used to build BrowserAdActivity.
        BrowserAdActivity browser = Robolectric.buildActivity(BrowserAdActivity.class, nextStarted()).setup().get();
        // The content root holds the toolbar at child 0 and the WebView at child 1; both toolbar
        // images must have bitmaps.
        ViewGroup root = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup toolbar = (ViewGroup) root.getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) toolbar.getChildAt(0)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) toolbar.getChildAt(1)).getDrawable()).getBitmap());
        assertEquals(server.baseUrl() + "/landing?slot=1000", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        awaitReport("GET /report/click?slot=1000");

        // The second toolbar image closes the browser, finishing it and reporting event 8.
        toolbar.getChildAt(1).performClick();
        assertTrue(browser.isFinishing());
        awaitReport("GET /report?event=8&slot=1000");
    }

    @Test
    public void aBrowserRotatedBeforeItsCloseStillReportsTheClose() {
        tapSplash(1000);
        ActivityController<BrowserAdActivity> browser = Robolectric.buildActivity(BrowserAdActivity.class, nextStarted()).setup();
        // recreate rebuilds the activity as a rotation would; the close must still report event 8,
        // so the new instance needs the slot from the old one.
        browser.recreate();
        ViewGroup root = (ViewGroup) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        awaitReport("GET /report?event=8&slot=1000");
    }

    @Test
    public void aDownloadCutOffFailsAndLeavesNoApkForTheNextTry() throws Exception {
        // Port 0 picks a free port; the thread answers one request with a chunked body that stops
        // after one chunk and then closes.
        ServerSocket cut = new ServerSocket(0);
        new Thread(() -> {
            try (Socket socket = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads header lines up to the blank line that ends the request.
                while (!request.readLine().isEmpty()) {
                    // the request's headers
                }
                // One 5-byte chunk, then the socket closes without the final zero-length chunk, so
                // the download ends early.
                socket.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\npart.\r\n".getBytes("UTF-8"));
            } catch (IOException e) {
                // the download fails all the same
            }
        }).start();
        String url = "http://127.0.0.1:" + cut.getLocalPort() + "/cut.apk";
        ApkDownloader downloader = new ApkDownloader(new ApkDownloadCallback() {
            public void onSuccess(String u) { events.add("success"); }
            public void onFailure(String u) { events.add("failure"); }
        });
        downloader.setSlotInfo(new AdSlotInfo());
        downloader.setUrl(url);
        downloader.start();
        await("the download", 10000, () -> !events.isEmpty());
        cut.close();
        assertEquals("[failure]", events.toString());
        // The failed download must leave no file named from the URL's hashCode under
        // Util.getRootPath, so a later try starts fresh.
        assertFalse(new File(Util.getRootPath(), url.hashCode() + ".apk").exists());
    }

    @Test
    public void openAndMarketLinksInAnAdPageLaunchTheAppAndOpenTheStore() {
        installPromotedApp();
        InterstitialAd ad = new InterstitialAd();
        ad.setPlacementId(1000);
        ad.loadAd(new InterstitialAdLoadedListener() {
            // showAd(null) shows the loaded ad; its adView is then read by reflection to reach the
            // page's WebView.
            public void onReceiveAd(InterstitialAd loaded) { loaded.showAd(null); }
            public void onFailedToReceiveAd(int placementId, int code) { }
        });
        WebView page = (WebView) ((ViewGroup) ReflectionHelpers.getField(ad, "adView")).getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        await("the ad page", 10000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        client.shouldOverrideUrlLoading(page, "biddingx://finishLoad");
        // Takes the activity started by showing the interstitial, so that started() next returns
        // the intent the link opens.
        nextStarted();

        client.shouldOverrideUrlLoading(page, "open://com.example.promoted");
        assertEquals("com.example.promoted", started().getComponent().getPackageName());
        awaitReport("GET /report?event=3&slot=1000");
        client.shouldOverrideUrlLoading(page, "market://details?id=com.example.promoted");
        assertEquals("market://details?id=com.example.promoted", started().getDataString());
        awaitReport("GET /report?event=6&slot=1000");
    }
}
