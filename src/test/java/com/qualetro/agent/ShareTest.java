/*
 * Calls PluginAgent.shareTo for SharePlatform.QQ and SharePlatform.WEIXIN on the example host and
 * checks the intent each share starts: its package, the app key from the settings file, the title,
 * the text and the link. For QQ it then feeds activity results back to the host and checks the
 * script lines the game receives.
 */
package com.qualetro.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** shareTo sends through the QQ or WeChat API; the QQ result reaches the game's script. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The script expected when a share finishes, with %s replaced by its result code.
     */
    private static final String FINISHED =
            "cc.log('share callback!!!!');require('Social').SocialAgent.onShareFinished({\"code\":\"%s\"});";

    @Test
    public void qqShareResultReachesTheGame() throws Exception {
        Activity host = startHost(settingsFile("qqShareKey=qqkey")).get();
        PluginAgent.getInstance().shareTo(SharePlatform.QQ, "Title", "Text", "http://example.test/game");
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        Bundle extras = sent.intent.getExtras();
        assertEquals(Arrays.asList("com.tencent.mobileqq", "qqkey", "Title", "Text", "http://example.test/game"),
                Arrays.asList(sent.intent.getPackage(), extras.getString("appId"), extras.getString("title"),
                        extras.getString("summary"), extras.getString("targetUrl")));

        // Three results come back for the same request: RESULT_OK, then RESULT_CANCELED with no
        // data, then RESULT_FIRST_USER with no data. Only RESULT_OK maps to code 1. The other two,
        // null data included, both map to 0.
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        shadowOf(host).receiveResult(sent.intent, Activity.RESULT_FIRST_USER, null);
        // idle runs the queued main-thread work before js() is read, so all three script lines are
        // present.
        idle();
        assertEquals(Arrays.asList(String.format(FINISHED, "1"), String.format(FINISHED, "0"),
                String.format(FINISHED, "0")), js());
    }

    @Test
    public void weChatSharesToTheTimelineUnderTheAppName() throws Exception {
        Activity host = startHost(settingsFile("wxShareKey=wxkey")).get();
        PluginAgent.getInstance().shareTo(SharePlatform.WEIXIN, "Title", "Text", "http://example.test/game");
        Intent sent = shadowOf(host).getNextStartedActivity();
        // The WEIXIN share goes to the timeline scene. It carries the host's app name as its
        // title, not the title passed in, and the text becomes its description.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("scene", -1));
        assertEquals(Arrays.asList("com.tencent.mm", "wxkey", "Example Game", "Text"), Arrays.asList(sent.getPackage(),
                sent.getStringExtra("appId"), sent.getStringExtra("title"), sent.getStringExtra("description")));
    }
}
