/*
 * Runs the Uniplay video ad, played through the valrizo AdSDK, against the ServerTest server. The
 * first test starts the host with Uniplay settings and waits for a ready video. It then shows the
 * video through the agent and waits for both the reward callback and the play-tracking requests.
 * The second test configures a bare UniplayVideoAds and checks that it makes the activity full
 * screen and requests the config.
 */
package com.qualetro.sdk;

import static org.junit.Assert.assertTrue;
import static support.TestSupport.await;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;
import static support.TestSupport.table;

import android.app.Activity;
import android.view.WindowManager;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.uniplay.UniplayVideoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.ServerTest;

/** The game shows a Uniplay video, played through the valrizo AdSDK with the config from the server. */
@RunWith(RobolectricTestRunner.class)
public class UniplayVideoAdsTest extends ServerTest {

    /**
     * True once a play-report GET carries the given iact together with appid exampleapp and
     * placeid 2001. Each field is matched between & signs so that longer values do not match.
     */
    private boolean tracked(String iact) {
        return server.requests().stream().anyMatch(r -> r.startsWith("GET http://api.videoads.example/video/rpt.php?act=play&")
                && r.contains("&iact=" + iact + "&") && r.contains("&appid=exampleapp&") && r.contains("&placeid=2001&"));
    }

    @Test
    public void gameShowsAVideoAndIsRewarded() throws Exception {
        startHost(settingsFile("UniplayVideoEnable=1", "UniplayAppId=Example App", "UniplayPlaceID=2001",
                "UniplayVideoProb=50"));
        await("a video ready", 10000, () -> UniplayVideoAds.getInstance().isReady());

        // Type 2 reaches the video, and its reward arrives as callback code 3.
        PluginAgent.getInstance().showAds(2, 0);
        await("the reward reported to the game", 10000,
                () -> js().contains("require('Ads').AdsAgent.onCallback({\"code\":\"3\"});"));
        // Both iact values, vs and ve, must be reported for the play.
        await("the play tracked", 5000, () -> tracked("vs") && tracked("ve"));
    }

    @Test
    public void withoutItsWeightTheSdkStillStartsFullScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh instance gets context and ids but no UniplayVideoProb. It must still set
        // FLAG_FULLSCREEN on the host window and send the config request.
        UniplayVideoAds uniplay = new UniplayVideoAds();
        uniplay.setApplicationContext(host);
        uniplay.configDeveloperInfo(table("UniplayAppId", "Example App", "UniplayPlaceID", "2001"));
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        await("the SDK's config request", 10000, () -> server.requests().toString().contains("/video/config.php"));
    }
}
