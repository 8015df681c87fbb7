/*
 * Uses the valrizo AdSDK directly, without the game host. It starts the test ad server,
 * initialises the SDK with an app name and waits until placement 3001 can show. It then plays a
 * rewarded video and waits for onRewardSuccess. The server is stopped in finally, so a failed wait
 * does not leave it running.
 */
package com.valrizo.sdk.android;

import static org.junit.Assert.assertTrue;
import static support.TestSupport.app;
import static support.TestSupport.await;
import static support.TestSupport.startServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInAdServer;

/** As the README uses the SDK: init with the config from the server, then a rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class AdSDKExampleTest {
    @Test
    public void initThenPlayARewardedVideo() throws Exception {
        StandInAdServer server = startServer();
        try {
            AdSDK.getInstance().init(app(), "Video App");
            await("a video ready", 10000, () -> AdSDK.getInstance().canShow("3001"));
            // init posts to the config endpoint and caches the reply in a non-empty file under the
            // app's files dir, named videoapp for the name "Video App".
            assertTrue(server.requests().contains("POST http://api.videoads.example/video/config.php"));
            assertTrue("config cached", new File(app().getFilesDir(), "videoapp").length() > 0);

            // A one-element array lets the anonymous listener set the flag that await polls, since
            // a local boolean cannot be assigned from inside it.
            final boolean[] rewarded = new boolean[1];
            AdSDK.getInstance().playVideoAd("3001", new AdSDKRewardListener() {
                public void onRewardSuccess() { rewarded[0] = true; }
                public void onRewardFailed() { }
                public void onAdSDKClose() { }
            });
            await("the reward", 10000, () -> rewarded[0]);
        } finally {
            server.stop();
        }
    }
}
