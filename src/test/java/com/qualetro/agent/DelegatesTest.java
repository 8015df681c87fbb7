/*
 * Checks under Robolectric that PluginAgent.init picks the carrier plug-in from the SIM operator
 * code and pairs it with YomobAds as app delegates. It also checks that activity lifecycle calls
 * reach an added delegate in order, and that the back key and moreGame go to the carrier plug-in
 * first in the list.
 */
package com.qualetro.agent;

import static org.junit.Assert.*;
import static support.TestSupport.*;

import android.view.KeyEvent;

import com.qualetro.example.GameActivity;
import com.qualetro.sdk.MobileBaseSDK;
import com.qualetro.sdk.TelecomSDK;
import com.qualetro.sdk.UnicomSDK;
import com.qualetro.sdk.yomob.YomobAds;
import com.qualetro.sdkInterface.InterfaceAppDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SIM operator chooses the carrier plug-in; lifecycle calls reach every delegate, exit and more games the first. */
@RunWith(RobolectricTestRunner.class)
public class DelegatesTest {
    @Test
    public void theSimOperatorChoosesTheCarrier() throws Exception {
        GameActivity host = startHost(settingsFile()).get();
        String[] sims = {"46000", "46001", "46003", "310260"};
        Object[] carriers = {MobileBaseSDK.getInstance(), UnicomSDK.getInstance(), TelecomSDK.getInstance(),
            UnicomSDK.getInstance()};
        for (int i = 0; i < sims.length; i++) {
            // Each pass runs init again on the same host after changing the operator. The lists
            // must therefore hold only the current carrier, not add to the earlier ones.
            setSimOperator(sims[i]);
            PluginAgent.getInstance().init(host);
            // 310260 matches none of the first three codes and gets UnicomSDK, the same plug-in as
            // 46001.
            assertEquals(sims[i], Arrays.asList(carriers[i]), PluginAgent.iaps);
            assertEquals(sims[i], Arrays.asList(carriers[i], YomobAds.getInstance()), PluginAgent.appDelegates);
        }
    }

    @Test
    public void lifecycleReachesEveryDelegateExitAndMoreGamesTheFirst() throws Exception {
        setSimOperator("46000");
        ActivityController<GameActivity> host = startHost(settingsFile());
        final List<String> calls = new ArrayList<String>();
        // A dynamic proxy records the name of each InterfaceAppDelegate method it receives, so the
        // order of lifecycle calls can be compared as strings. It returns null for every call.
        PluginAgent.appDelegates.add((InterfaceAppDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterfaceAppDelegate.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        host.pause().resume();
        host.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // MobileBase's exit question
        PluginAgent.getInstance().moreGame();
        // Index 1 is read, so the moreGame message is expected as the second log entry under the
        // GameInterface tag in this test.
        assertEquals("viewMoreGames", ShadowLog.getLogsForTag("GameInterface").get(1).msg);
        host.pause().stop().restart().destroy();
        // The proxy is added after startHost, so it misses the host's first create, start and
        // resume. restart yields only onStart in the list, so no onRestart reaches the delegates,
        // and destroy follows with no further stop.
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onStop", "onStart", "onDestroy"), calls);
    }
}
