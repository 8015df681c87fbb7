/*
 * Checks UnicomSDK, picked by SIM operator 46001, against the test Utils from the Unicom loader,
 * whose answerForTest sets the pay result. One test maps each answer to the onPay code the game
 * gets. The other toggles UnicomPayEnable and presses back, which ends the process with no dialog
 * to confirm. tearDown restores answer 3.
 */
package com.qualetro.sdk;

import static org.junit.Assert.*;
import static support.CarrierSupport.*;
import static support.TestSupport.*;

import android.app.Activity;
import android.view.KeyEvent;

import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** China Unicom SIM: UnicomSDK pays the unicom pay code; its exit ends the process. */
@RunWith(RobolectricTestRunner.class)
public class UnicomSDKTest {
    @After
    public void tearDown() {
        Utils.answerForTest(3);
    }

    @Test
    public void paysTheUnicomCodeAndMapsThePayResult() throws Exception {
        setSimOperator("46001");
        startHost(settingsFile());
        // The third UnicomUtils log line shows productId 004 paid under that same code.
        assertEquals(onPay("0"), pay(1, table("productId", "004"))); // unpaid: cancel
        assertEquals("pay 004", ShadowLog.getLogsForTag("UnicomUtils").get(2).msg);
        // Result 1 maps to success "1". Result 2 and any unknown result, such as 9, map to failure
        // "-1".
        Utils.answerForTest(1);
        assertEquals(onPay("1"), pay(1, table("productId", "004")));
        Utils.answerForTest(2);
        assertEquals(onPay("-1"), pay(1, table("productId", "004")));
        Utils.answerForTest(9); // unknown result
        assertEquals(onPay("-1"), pay(1, table("productId", "004")));
    }

    @Test
    public void readyOnlyWhenEnabledAndTheBackKeyEndsTheProcess() throws Exception {
        setSimOperator("46001");
        final Activity host = startHost(settingsFile()).get();
        UnicomSDK sdk = UnicomSDK.getInstance();
        // isReady follows UnicomPayEnable on each configDeveloperInfo call: "0" makes the SDK
        // unready and "1" makes it ready.
        sdk.configDeveloperInfo(table("UnicomPayEnable", "0"));
        assertFalse(sdk.isReady());
        sdk.configDeveloperInfo(table("UnicomPayEnable", "1"));
        assertTrue(sdk.isReady());
        // Back alone ends the process inside the trapped exit, with no dialog clicked, and the
        // host is finishing afterwards.
        assertSystemExit(() -> host.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(host.isFinishing());
    }
}
