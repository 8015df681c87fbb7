package com.qualetro.sdk;

import static support.TestSupport.await;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.uniplay.UniplayVideoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.ServerTest;

/** Job 11: the game shows a Uniplay video, played through the valrizo AdSDK with the config from the server. */
@RunWith(RobolectricTestRunner.class)
public class UniplayVideoAdsTest extends ServerTest {

    private boolean tracked(String iact) {
        return server.requests().stream().anyMatch(r -> r.startsWith("GET http://api.videoads.example/video/rpt.php?act=play&")
                && r.contains("&iact=" + iact + "&") && r.contains("&appid=exampleapp&") && r.contains("&placeid=2001&"));
    }

    @Test
    public void gameShowsAVideoAndIsRewarded() throws Exception {
        startHost(settingsFile("UniplayVideoEnable=1", "UniplayAppId=Example App", "UniplayPlaceID=2001",
                "UniplayVideoProb=50"));
        await("a video ready", 10000, () -> UniplayVideoAds.getInstance().isReady());

        PluginAgent.getInstance().showAds(2, 0);
        await("the reward reported to the game", 10000,
                () -> js().contains("require('Ads').AdsAgent.onCallback({\"code\":\"3\"});"));
        await("the play tracked", 5000, () -> tracked("vs") && tracked("ve"));
    }
}
