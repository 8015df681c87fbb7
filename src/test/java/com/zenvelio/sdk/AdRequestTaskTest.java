/*
 * Checks the JSON that AdRequestTask sends. setUp initialises AdService with app id 1001. The
 * request helper runs one task with a fixed AdConfig, waits for onResponse and returns the JSON
 * the task recorded. One test sets the carrier, a location permission, a GPS fix and test mode,
 * then reads the adslot, mobile, geo and is_test fields back. The other checks that each ad kind
 * reports its placement and size, and that a banner controller sends the same adslot on its first
 * load and on a refresh.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.zenvelio.sdk.ads.AdConfig;
import com.zenvelio.sdk.ads.AdRequestTask;
import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.core.AdRequestCallback;
import com.zenvelio.sdk.core.AdType;
import com.zenvelio.sdk.core.BannerAd;
import com.zenvelio.sdk.core.BannerAdController;
import com.zenvelio.sdk.core.InterstitialAd;
import com.zenvelio.sdk.core.NativeAd;
import com.zenvelio.sdk.core.NativeAdView;
import com.zenvelio.sdk.core.SplashAd;
import com.zenvelio.sdk.util.AdSettings;
import com.zenvelio.sdk.util.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import support.ServerTest;

/** The fields an ad request sends. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTaskTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // The app id 1001 given here is what the request's mobile_app.app_id carries.
        AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "secret", "key", "1001");
    }

    @Test
    public void requestCarriesSlotCarrierAppAndTheLastFixWhenLocationIsOn() throws Exception {
        // carrier_id is this network operator string read as a number.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
        shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The fix is timed now and becomes the location manager's last known position, which the
        // request sends once location is enabled.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AdService.setLocationEnable(true);

        JSONObject request = request(AdType.BANNER);
        // ad_block_key is the placement, and width and height are the slot size from the config.
        assertEquals("{\"ad_block_key\":9,\"adslot_type\":16,\"width\":320,\"height\":50}",
                request.getJSONArray("adslot").getJSONObject(0).toString());
        assertEquals(310260, request.getJSONObject("mobile").getInt("carrier_id"));
        assertEquals(1001, request.getJSONObject("mobile").getJSONObject("mobile_app").getInt("app_id"));
        assertEquals("{\"latitude\":31.25,\"longitude\":121.5}", request.getJSONObject("geo").toString());
        AdService.setLocationEnable(false);
        // With location off, geo is still sent, with both coordinates 0.
        assertEquals("{\"latitude\":0,\"longitude\":0}", request(AdType.NATIVEAD).getJSONObject("geo").toString());
        AdSettings.getInstance().testMode = true;
        assertTrue(request(AdType.NATIVEAD).getBoolean("is_test"));
        // testMode is a shared setting, so it is reset to keep later requests from sending is_test
        // true.
        AdSettings.getInstance().testMode = false;
    }

    @Test
    public void eachAdGivesBackThePlacementAndSizeThatItsRequestsSend() throws Exception {
        BannerAd banner = new BannerAd(9, 320, 50);
        NativeAd nativeAd = new NativeAd();
        NativeAdView view = new NativeAdView(app());
        // The layout gives the view a 300 x 100 size, which the native ad reports once the view is
        // registered.
        view.layout(0, 0, 300, 100);
        nativeAd.registerView(view);
        String got = "";
        for (Ad ad : new Ad[] {banner, new InterstitialAd(), new SplashAd(), nativeAd}) {
            ad.setPlacementId(9);
            got += ad.getPlacementId() + " " + ad.getWidth() + "x" + ad.getHeight() + ", ";
        }
        // The interstitial and splash ads report the screen size held in Util's fields.
        String screen = Util.screenWidth + "x" + Util.screenHeight;
        assertEquals("9 320x50, 9 " + screen + ", 9 " + screen + ", 9 300x100, ", got);

        BannerAdController controller = banner.getController();
        // The controller handles the first load and its BannerRequestCallback a refresh; both must
        // build the same adslot for block 9 at 320 x 50.
        for (AdRequestCallback load : new AdRequestCallback[] {controller, controller.new BannerRequestCallback()}) {
            AdRequestTask task = new AdRequestTask(load); // the first load, then a refresh
            task.execute();
            await("the request", 10000, () -> task.getRequestJson() != null);
            assertEquals("{\"ad_block_key\":9,\"adslot_type\":16,\"width\":320,\"height\":50}",
                    task.getRequestJson().getJSONArray("adslot").getJSONObject(0).toString());
        }
    }

    /** Sends one request for block 9 (320 x 50) of that type and returns the JSON it sent. */
    private JSONObject request(final AdType type) {
        // onResponse fills this list; onRequestFailed does nothing, so a failed request leaves it
        // empty and the wait runs to its limit.
        final List<AdResponse> answers = new ArrayList<AdResponse>();
        AdRequestTask task = new AdRequestTask(new AdRequestCallback() {
            public AdConfig createRequestParams() {
                AdConfig config = new AdConfig(app());
                config.setPlacementId(9);
                config.setAdType(type);
                config.setSlotWidth(320);
                config.setSlotHeight(50);
                return config;
            }

            public void onRequestFailed(AdRequestTask task, int resultCode) {
            }

            public void onResponse(AdResponse response) {
                answers.add(response);
            }
        });
        task.execute();
        await("the answer", 10000, () -> !answers.isEmpty());
        return task.getRequestJson();
    }
}
