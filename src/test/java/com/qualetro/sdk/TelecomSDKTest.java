/*
 * Checks TelecomSDK, picked by SIM operator 46003, against the test EgamePay, whose answerForTest
 * sets the pay result. The pay test maps each answer to the onPay code the game gets and checks
 * the toast shown for one failure code. The key test sends back presses through the host activity
 * into the exit dialog. tearDown sets the answer back to 0 so no answer carries into other tests.
 */
package com.qualetro.sdk;

import static org.junit.Assert.*;
import static support.CarrierSupport.*;
import static support.TestSupport.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** China Telecom SIM: TelecomSDK pays the telecom pay code; its exit asks before the process ends. */
@RunWith(RobolectricTestRunner.class)
public class TelecomSDKTest {
    @After
    public void tearDown() {
        EgamePay.answerForTest(0);
    }

    @Test
    public void paysTheTelecomCodeAndMapsThePayResult() throws Exception {
        setSimOperator("46003");
        startHost(settingsFile());
        assertEquals(onPay("0"), pay(1, table("productId", "004"))); // unpaid: cancel
        // productId 004 is paid under the alias TOOL4, as the second EgamePay log line shows.
        assertTrue(ShadowLog.getLogsForTag("EgamePay").get(1).msg.contains("toolsAlias=TOOL4"));
        // Result 1 maps to success "1". Result -1 maps to failure "-1" and shows no toast.
        EgamePay.answerForTest(1);
        assertEquals(onPay("1"), pay(1, table("productId", "004")));
        EgamePay.answerForTest(-1);
        assertEquals(onPay("-1"), pay(1, table("productId", "004")));
        assertNull(ShadowToast.getTextOfLatestToast());
        EgamePay.answerForTest(-207); // the SMS could not be sent: told in a toast
        assertEquals(onPay("-1"), pay(1, table("productId", "004")));
        assertEquals("计费短信发送失败，请检查手机和卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksAndOnlyAConfirmedExitEndsTheProcess() throws Exception {
        setSimOperator("46003");
        Activity host = startHost(settingsFile()).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key goes through the host activity's onKeyDown to the exit dialog, and
        // cancelling leaves the host running.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(host.isFinishing());
        host.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Confirming finishes the host, and ShadowProcess records a kill of this process's own
        // pid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(host.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
