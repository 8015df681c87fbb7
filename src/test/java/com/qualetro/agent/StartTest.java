/*
 * Starts the example host with ApiAds, GDTAds and YomobAds enabled and checks the interstitial,
 * splash and video lists that PluginAgent fills. ApiAds is registered once per type: type 1 goes
 * into ads and type 0 into splashAds.
 */
package com.qualetro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.await;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;

import com.qualetro.sdk.ApiAds;
import com.qualetro.sdk.gdt.GDTAds;
import com.qualetro.sdk.yomob.YomobAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import support.ServerTest;

/** The example host, given a settings file, registers the enabled plug-ins and asks for the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void hostRegistersEnabledPluginsAndAsksForTheSplash() throws Exception {
        startHost(settingsFile("ApiAdsEnable=1", "ApiHost=" + server.baseUrl() + "/requestAd",
                "ApiAdPlatform=all", "ApiProb=10", "ApiSplashProb=10",
                "GdtEnable=1", "GdtProb=30", "GdtAppId=app", "GdtPositionId=pos",
                "YomobEnable=1", "YomobProb=5", "YomobAppId=app", "YomobSceneId=scene"));

        assertEquals(Arrays.asList(ApiAds.getInstanceByType(1), GDTAds.getInstance()), PluginAgent.ads);
        assertEquals(Arrays.asList(ApiAds.getInstanceByType(0)), PluginAgent.splashAds);
        assertEquals(Arrays.asList(YomobAds.getInstance()), PluginAgent.videoAds);
        // adsProb holds cumulative bounds: ApiProb 10 plus GdtProb 30 gives 40 for the second
        // interstitial entry. YomobProb counts only toward video.
        assertEquals(40, PluginAgent.adsProb.get(1).prob);
        // The splash is shown asynchronously, so its show notify is awaited. Once it has arrived,
        // the requestAd post must have reached the server before it.
        await("the splash ad shown", 5000, () -> server.requests().contains("POST /notify/show?type=0&ad=all"));
        assertTrue(server.requests().contains("POST /requestAd"));
    }
}
