/*
 * Runs BaiduAds and BaiduSplashAds on the example host. The launch splash shows inside
 * splashlayout, is clicked and is removed; the interstitial shows, closes, reloads and shows
 * again. A second test builds both plug-ins by hand without ids and checks that their failures
 * stay in the log and never reach the game.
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

import com.example.libcommonad.R;
import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.baidu.BaiduAds;
import com.qualetro.sdk.baidu.BaiduSplashAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Baidu splash and interstitial from the example host. */
@RunWith(RobolectricTestRunner.class)
public class BaiduAdsTest {

    @Test
    public void splashAndInterstitialShowAndReachTheGame() throws Exception {
        Activity host = startHost(settingsFile("BaiduEnable=1", "BaiduProb=5", "BaiduSid=sid",
                "BaiduPositionId=inter", "BaiduSplashId=splash")).get();
        View content = host.findViewById(android.R.id.content);
        // The host's launch splash: baidu_splash over the content; it presents, is clicked, then ends.
        View splash = content.findViewById(R.id.splashlayout);
        idle();
        find(splash, "baidu_splash_ad").performClick();
        // Five seconds of main-looper time let the splash run to its end, after which its layout
        // is detached from the content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(splash.getParent());

        assertTrue(BaiduAds.getInstance().isReady());
        PluginAgent.getInstance().showAds(1, 0);
        find(content, "baidu_interstitial_ad").performClick(); // only logged
        find(content, "baidu_interstitial_close").performClick();
        assertNull(find(content, "baidu_interstitial_ad"));
        // The reload after dismissal runs on the main looper, so the looper is idled before the
        // second showAds.
        idle(); // reloaded on dismissal
        PluginAgent.getInstance().showAds(1, 0);
        assertNotNull(find(content, "baidu_interstitial_ad"));
        // Exactly two callbacks reach the game, codes 1 then 2; the interstitial click adds none.
        assertEquals(Arrays.asList(callback(1), callback(2)), js());
    }

    @Test
    public void missingIdsAreOnlyLogged() throws Exception {
        Activity host = startHost(settingsFile("BaiduEnable=0")).get();
        // Built directly with the host as context, a table holding only BaiduProb and the agent as
        // delegate, so no sid or ad ids are set.
        BaiduAds ads = new BaiduAds();
        ads.setApplicationContext(host);
        ads.configDeveloperInfo(table("BaiduProb", "5"));
        ads.setAdsDelegate(PluginAgent.getInstance());
        BaiduSplashAds splash = new BaiduSplashAds();
        splash.setApplicationContext(host);
        splash.configDeveloperInfo(table("BaiduProb", "5"));
        splash.setAdsDelegate(PluginAgent.getInstance());
        // The splash counts as ready without ids, and showing it adds splashlayout at once.
        assertTrue(splash.isReady());
        splash.showAds(null, 0);
        View content = host.findViewById(android.R.id.content);
        assertNotNull(content.findViewById(R.id.splashlayout));
        ads.showAds(null, 0);
        // Three seconds of main-looper time let the failing loads run their course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The failed splash takes its layout down; the interstitial keeps reloading and stays unready.
        assertNull(content.findViewById(R.id.splashlayout));
        assertFalse(ads.isReady());
        assertNull(find(content, "baidu_interstitial_ad"));
        // Neither failure sends anything to the game's script.
        assertEquals(Collections.emptyList(), js());
    }
}
