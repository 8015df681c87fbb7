/*
 * Drives PluginAgent.pay through the example host, then checks what the carrier plug-in is given
 * and which result code reaches the game's script. It also reads PaymentInfo's pay code table for
 * each carrier constant, with Constants.IS_MM off and then on.
 */
package com.qualetro.agent;

import static org.junit.Assert.*;
import static support.CarrierSupport.*;
import static support.TestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Hashtable;

/** pay: product, price, app name and the carrier's pay code go to the carrier plug-in; its result reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Test
    public void smsPayGoesThroughTheCarrierAndReportsTheResult() throws Exception {
        startHost(settingsFile()); // no SIM operator: Unicom's plug-in and pay codes
        Hashtable<String, String> cpInfo = table("productId", "004");
        assertEquals(onPay("0"), pay(PayMethod.SMS, cpInfo)); // the stand-in answers unpaid
        // pay fills cpInfo in place, so after the call the same table carries the product name,
        // the price, the app name and the pay code looked up for product 004.
        assertEquals(Arrays.asList("解锁对战", "800", "Example Game", "004"), Arrays.asList(cpInfo.get("productName"),
                cpInfo.get("price"), cpInfo.get("appName"), cpInfo.get("payCode")));
    }

    @Test
    public void onlyAPaymentUnderWayIsReportedAndOtherMethodsFail() throws Exception {
        startHost(settingsFile());
        // A pay callback with no payment under way is dropped: after the main thread has had time
        // to run, nothing has been sent to the script.
        PluginAgent.getInstance().onPayCallback(table("code", "1"));
        settle(200);
        assertTrue(js().isEmpty());
        // PayMethod.NORMAL is not carried out, so pay reports -1 to the game.
        assertEquals(onPay("-1"), pay(PayMethod.NORMAL, table("productId", "001")));
    }

    @Test
    public void payCodesFollowTheCatalogueByProducer() {
        PaymentInfo info = PaymentInfo.getInstance();
        info.init(null);
        assertEquals(Arrays.asList("003", "004", "TOOL4", "66ihrbxtnjsA2rnn6f44fbgE", null, null),
                Arrays.asList(info.getPaycode("004", PaymentInfo.MOBILE_BASE), info.getPaycode("004", PaymentInfo.UNICOM),
                        info.getPaycode("004", PaymentInfo.TELECOM), info.getPaycode("004", PaymentInfo.MM),
                        info.getPaycode("004", 5), info.getPaycode("005", PaymentInfo.UNICOM)));
        // IS_MM is static and shared by every test in the run, so it is set back in finally even
        // when the assertion fails.
        Constants.IS_MM = true;
        try {
            info.init(null);
            // After init runs again with IS_MM on, product 004 under MOBILE_BASE maps to a
            // different code, so init reads the flag each time it runs.
            assertEquals("30000897356904", info.getPaycode("004", PaymentInfo.MOBILE_BASE));
        } finally {
            Constants.IS_MM = false;
        }
    }
}
