/*
 * Checks MobileBaseSDK, picked here by SIM operator 46000, against the test GameInterface, whose
 * answerForTest sets the billing result it hands back. The pay test maps each answer to the onPay
 * code the game receives. The key test walks the exit dialog through cancel and then confirm.
 * tearDown restores answer (3, "0") so a changed answer does not carry into other tests.
 */
package com.qualetro.sdk;

import static org.junit.Assert.*;
import static support.CarrierSupport.*;
import static support.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** China Mobile SIM: MobileBaseSDK pays the mobile pay code; its back key asks before the process ends. */
@RunWith(RobolectricTestRunner.class)
public class MobileBaseSDKTest {
    @After
    public void tearDown() {
        GameInterface.answerForTest(3, "0");
    }

    @Test
    public void paysTheMobileCodeAndMapsTheBillingResult() throws Exception {
        setSimOperator("46000");
        startHost(settingsFile());
        // productId 004 is billed under pay code 003, as the second GameInterface log line shows.
        assertEquals(onPay("0"), pay(1, table("productId", "004"))); // unpaid: cancel
        assertEquals("doBilling 003", ShadowLog.getLogsForTag("GameInterface").get(1).msg);
        // Result 1 with code "0" maps to success "1". The same result with code "10", and result
        // 2, both map to failure "-1".
        GameInterface.answerForTest(1, "0");
        assertEquals(onPay("1"), pay(1, table("productId", "004")));
        GameInterface.answerForTest(1, "10"); // SMS billing timeout
        assertEquals(onPay("-1"), pay(1, table("productId", "004")));
        GameInterface.answerForTest(2, "0");
        assertEquals(onPay("-1"), pay(1, table("productId", "004")));
    }

    @Test
    public void backKeyAsksAndOnlyAConfirmedExitEndsTheProcess() throws Exception {
        setSimOperator("46000");
        Activity host = startHost(settingsFile()).get();
        MobileBaseSDK sdk = MobileBaseSDK.getInstance();
        // A non-back key is not consumed and opens no dialog.
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_MENU, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Back is consumed and opens the exit dialog. Its negative button shows a toast and leaves
        // the host running.
        assertTrue(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        // exit() opens the confirm dialog again. Only its positive button ends the process, which
        // assertSystemExit traps, and the host is finishing afterwards.
        sdk.exit();
        final AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertSystemExit(() -> {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
        assertTrue(host.isFinishing());
    }
}
