/*
 * Drives the Yomob video through the shared agent under Robolectric. The host starts with Yomob
 * enabled, and the first preload makes the video ready. Showing it adds a tagged view under the
 * content and uses the video up. Playing it to the end awards the player while skipping it does
 * not, and both end in a new preload. The second test configures a bare YomobAds with no app id
 * and checks that it never becomes ready.
 */
package com.qualetro.sdk;

import static com.qualetro.sdk.AdViews.callback;
import static com.qualetro.sdk.AdViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.js;
import static support.TestSupport.settingsFile;
import static support.TestSupport.startHost;
import static support.TestSupport.table;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.yomob.YomobAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Yomob video from the example host. */
@RunWith(RobolectricTestRunner.class)
public class YomobAdsTest {

    @Test
    public void videoPreloadsThenPlaysAwardsAndSkipFailsTheAward() throws Exception {
        Activity host = startHost(settingsFile("YomobEnable=1", "YomobProb=5", "YomobAppId=app",
                "YomobSceneId=scene")).get();
        idle(); // init, then the first preload
        assertTrue(YomobAds.getInstance().isReady());
        View content = host.findViewById(android.R.id.content);
        PluginAgent.getInstance().showAds(2, 0);
        assertNotNull(find(content, "yomob_video_ad"));
        assertFalse(YomobAds.getInstance().isReady()); // the video is used
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // played to its end
        // After five seconds of looper time the video view is gone, and completion has reported
        // code 3.
        assertNull(find(content, "yomob_video_ad"));
        PluginAgent.getInstance().showAds(2, 0); // preloaded again on completion
        // Skipping the second video reports code 0 instead of the award.
        find(content, "yomob_video_skip").performClick();
        idle();
        assertTrue(YomobAds.getInstance().isReady()); // and after a skip
        assertEquals(Arrays.asList(callback(3), callback(0)), js());
    }

    @Test
    public void missingAppIdFailsInit() throws Exception {
        YomobAds yomob = new YomobAds();
        yomob.setApplicationContext(startHost(settingsFile("YomobEnable=0")).get());
        // Prob and scene id are set but not YomobAppId, so init fails and isReady stays false even
        // after the looper runs.
        yomob.configDeveloperInfo(table("YomobProb", "5", "YomobSceneId", "scene"));
        idle();
        assertFalse(yomob.isReady());
    }
}
