package com.qualetro.agent;

import static org.junit.Assert.*;
import static support.TestSupport.*;

import android.app.Activity;
import android.view.View;

import com.qualetro.sdk.AdViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.StandInAdServer;

/** showAds picks a ready plug-in by its cumulative weight bound and its events reach the game's script. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String CALLBACK = "require('Ads').AdsAgent.onCallback({\"code\":\"%s\"});";

    @Test
    public void showAdsPicksAReadyPluginByWeightAndReportsItsEvents() throws Exception {
        StandInAdServer server = startServer();
        try {
            PluginAgent.getInstance().showAds(1, 0); // before init: ignored
            // Baidu has no position id, so its interstitial never gets ready; its splash is ready at once.
            Activity host = startHost(settingsFile("ApiAdsEnable=1", "ApiHost=" + server.baseUrl() + "/requestAd",
                    "ApiAdPlatform=all", "ApiProb=0", "ApiSplashProb=0",
                    "GdtEnable=1", "GdtProb=0", "GdtAppId=app", "GdtPositionId=pos",
                    "BaiduEnable=1", "BaiduProb=100", "BaiduSid=sid", "BaiduSplashId=splash")).get();

            // splash bounds: ApiAds 0, Baidu 100 -> every draw picks Baidu's splash, whose showing reaches the game
            await("the splash shown", 5000, () -> js().contains(String.format(CALLBACK, "1")));

            // interstitial bounds: ApiAds 0, GDT 0, Baidu 100 (not ready) -> the last ready one, GDT
            PluginAgent.getInstance().showAds(1, 0);
            idle();
            find(host, "gdt_interstitial_close").performClick();
            await("the close reported", 5000, () -> js().contains(String.format(CALLBACK, "0")));

            PluginAgent.getInstance().showAds(2, 0); // no video plug-in: zero total
            PluginAgent.getInstance().showAds(7, 0); // unknown type
            settle(500);
            assertFalse(server.requests().contains("POST /requestAd"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSecondInitWeighsThePluginsAfresh() throws Exception {
        startHost(settingsFile("ApiAdsEnable=0", "BaiduEnable=0", "GdtEnable=0", "MIEnable=1", "MIProb=1000000",
                "MIAppId=app", "MIPositionId=inter", "MISplashPositionId=splash", "MISplashProb=0"));
        // The game recreated in the same process: MI weighs nothing now, so the ready GDT is always picked.
        Activity host = startHost(settingsFile("MIProb=0", "GdtEnable=1", "GdtProb=100", "GdtAppId=app",
                "GdtPositionId=pos")).get();
        idle();
        PluginAgent.getInstance().showAds(1, 0);
        idle();
        assertNotNull(AdViews.find(host.findViewById(android.R.id.content), "gdt_interstitial_ad"));
    }

    @Test
    public void theJsonForTheScriptIsEscaped() {
        assertEquals("{\"m\":\"a\\\"b\\\\c\\nd\"}", PluginAgent.getInstance().getJsonString(table("m", "a\"b\\c\nd")));
    }

    private static View find(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, description,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no view " + description, found.size() == 1);
        return found.get(0);
    }
}
