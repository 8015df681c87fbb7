/*
 * Checks the shared AdSDK instance through its private state. setUp writes a cached config to the
 * app's files directory and calls init. It then uses reflection to clear the handler's messages,
 * the load list and the error map. The tests drive the SDK's callbacks (onPreloadComplete,
 * onPreloadError, playVideoAd) and judge the result in four ways: from the ration list, from
 * whether a MSG_ROLL message is queued on sdk.handler, from the listener's counters, and from the
 * play reports the shared test server receives.
 */
package com.valrizo.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.app;
import static support.TestSupport.await;
import static support.TestSupport.idle;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.uniplay.adsdk.DeviceInfo;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import support.ServerTest;

/** AdSDK's rules. All tests share the one AdSDK; each starts from an empty load list and error count. */
@RunWith(RobolectricTestRunner.class)
public class AdSDKTest extends ServerTest {
    /**
     * The message code the tests look for on sdk.handler to tell whether the SDK queued another
     * preload; it must match what the SDK posts, or every hasMessages check reads false.
     */
    private static final int MSG_ROLL = 257;
    /**
     * getInstance gives the same object to every test, so anything one test queues or loads stays
     * on it unless reset clears it.
     */
    private final AdSDK sdk = AdSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        // The cached config of app id "Cached App" (kept under the lower-cased id without spaces).
        try (Writer out = new FileWriter(new File(app().getFilesDir(), "cachedapp"))) {
            // Placement p1 is enabled with weights 20 and 30, and p2 is disabled; the sdk section
            // gives each network its keys, which read back as key and key2, with key2 empty for
            // vungle because it has only key1.
            out.write("{\"res\":0,\"body\":{\"p1\":{\"disable\":0,\"adcontent\":{\"wanzhuan\":20,\"vungle\":30}},"
                    + "\"p2\":{\"disable\":1}},\"sdk\":{\"wanzhuan\":{\"params\":{\"key1\":\"wz-key\",\"key2\":\"wz-2\"}},"
                    + "\"vungle\":{\"params\":{\"key1\":\"vg-key\"}}}}");
        }
        sdk.init(app(), "Cached App");
        // Clearing after init drops whatever init queued or loaded, so no test starts with a
        // pending MSG_ROLL or a loaded ration.
        reset();
    }

    private void reset() throws Exception {
        // A null token removes every callback and message on the handler, including a MSG_ROLL
        // left by an earlier test.
        sdk.handler.removeCallbacksAndMessages(null);
        // The fields are found by name, so renaming loadList or errorMap in AdSDK makes setUp fail
        // with NoSuchFieldException.
        this.<Collection<?>>internal("loadList").clear();
        this.<Map<?, ?>>internal("errorMap").clear();
    }

    /**
     * The cast is unchecked: a wrong T fails only where the caller uses the value, not here.
     */
    @SuppressWarnings("unchecked")
    private <T> T internal(String name) throws Exception {
        Field field = AdSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(sdk);
    }

    /**
     * Only type and name are set; every other field keeps Ration's defaults.
     */
    private static Ration ration(int type, String name) {
        Ration ration = new Ration();
        ration.type = type;
        ration.name = name;
        return ration;
    }

    @Test
    public void cachedConfigGivesRationsPickedByWeight() throws Exception {
        List<Ration> list = internal("list");
        // Four rations, though the config names two networks; the two from the config sit at
        // indexes 2 and 3.
        assertEquals(4, list.size());
        assertEquals("Ration{type=3, name='wanzhuan', weight=20.0, key='wz-key', key2='wz-2'}", list.get(2).toString());
        assertEquals("Ration{type=4, name='vungle', weight=30.0, key='vg-key', key2=''}", list.get(3).toString());

        // Weights 0, 0, 20, 30: a draw past their sum falls to the last ration.
        int wanzhuan = 0;
        // The bounds 300 and 500 bracket 400, a fifth of 2000 draws, not the 800 that 20 of 50
        // would give, because draws past the sum also go to vungle.
        for (int i = 0; i < 2000; i++) {
            int type = sdk.getRation().type;
            assertTrue("zero-weight ration picked", type == 3 || type == 4);
            wanzhuan += type == 3 ? 1 : 0;
        }
        assertTrue("wanzhuan " + wanzhuan + " of 2000", wanzhuan > 300 && wanzhuan < 500);
    }

    @Test
    public void preloadErrorsRetryUpToTwentyTimes() {
        Ration vungle = ration(4, "vungle");
        // Errors 1 to 20 each queue a retry and error 21 queues none; removing MSG_ROLL after each
        // call makes every check see only the message from the latest error.
        for (int i = 1; i <= 21; i++) {
            sdk.onPreloadError(vungle);
            assertEquals("retry after error " + i, i <= 20, sdk.handler.hasMessages(MSG_ROLL));
            sdk.handler.removeMessages(MSG_ROLL);
        }
    }

    @Test
    public void canShowOnlyWithSomethingLoaded() {
        Ration wanzhuan = ration(3, "wanzhuan");
        // A completed preload lets placement "p" show and asks for no further preload.
        sdk.onPreloadComplete(wanzhuan);
        assertTrue(sdk.canShow("p"));
        assertFalse(sdk.handler.hasMessages(MSG_ROLL));

        // The error empties what can show; the message it queued is removed, so the MSG_ROLL found
        // at the end must have been queued by canShow.
        sdk.onPreloadError(wanzhuan);
        sdk.handler.removeMessages(MSG_ROLL);
        assertFalse(sdk.canShow("p"));
        assertTrue("a new preload asked for", sdk.handler.hasMessages(MSG_ROLL));
    }

    @Test
    public void playOutcomesReachTheListenerAndAreTracked() throws Throwable {
        // Counts of success, failure and close at indexes 0, 1 and 2; they add up across the
        // stages, so [0, 2, 0] means a second failure.
        final int[] results = new int[3];
        AdSDKRewardListener listener = new AdSDKRewardListener() {
            public void onRewardSuccess() { results[0]++; }
            public void onRewardFailed() { results[1]++; }
            public void onAdSDKClose() { results[2]++; }
        };
        // The Uniplay SDK says a video is ready, but has none when asked to play it.
        new ValriZoAdapter(app(), ration(3, "wanzhuan")).onVideoAdReady();
        sdk.playVideoAd("place-9", listener);
        idle();
        assertEquals("success, failed, close", "[0, 1, 0]", Arrays.toString(results));
        await("the failed play tracked", 5000, () -> tracked("wanzhuan", "&iact=vi&time="));

        // Vungle has nothing playable: it fails at once, tracked with this play's ids, and frees the next play.
        reset();
        // Unlike the wanzhuan case, this failure is counted without idle, so it reaches the
        // listener during playVideoAd itself.
        VunglePub.getInstance().init(app(), "");
        sdk.onPreloadComplete(ration(4, "vungle"));
        sdk.playVideoAd("place-9", listener);
        assertEquals("success, failed, close", "[0, 2, 0]", Arrays.toString(results));
        await("the failed Vungle play tracked", 5000, () -> tracked("vungle", "&iact=vi&time="));

        reset();
        // The SDK is passed as the preload's listener, so canShow passes without the test calling
        // onPreloadComplete.
        SDKAdapter.preloadAd(app(), ration(4, "vungle"), sdk);
        assertTrue(sdk.canShow("place-9"));
        sdk.playVideoAd("place-9", listener);
        await("the Vungle video played", 5000, () -> results[0] == 1);
        assertEquals("success, failed, close", "[1, 2, 0]", Arrays.toString(results));
        // A played video is reported twice, once with iact=vs and once with iact=ve.
        await("the Vungle play tracked", 5000, () -> tracked("vungle", "&iact=vs&") && tracked("vungle", "&iact=ve&"));

        // Vungle tells of a video the user skipped: no reward.
        new VungleAdapter(app(), ration(4, "vungle")).onAdEnd(false, false);
        assertEquals("success, failed, close", "[1, 3, 0]", Arrays.toString(results));
    }

    /**
     * The & after the vender value keeps "vungle" from matching a longer vender name.
     */
    private boolean tracked(String vender, String iact) {
        return server.requests().stream().anyMatch(r -> r.contains("/video/rpt.php?act=play&")
                && r.contains("vender=" + vender + "&") && r.contains(iact) && r.contains("placeid=place-9"));
    }

    @Test
    public void trackingParameters() {
        // Both phone-state permissions are granted so the IMEIs set below can be read.
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_PRIVILEGED_PHONE_STATE");
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "did-1");
        DeviceInfo.mac = "02:00:00:00:00:01";
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // With two phones, ime and ime2 carry slots 0 and 1; with one phone, ime2 is empty.
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setImei(0, "111");
        shadowOf(tm).setImei(1, "222");
        // The order is fixed: vender, did, ime, ime2, plt, mac, idfa, appid, iact, then time only
        // when it is non-empty (the vs case passes "" and has no time), then placeid, playid,
        // chnlid.
        assertEquals("&vender=vungle&did=did-1&ime=111&ime2=222&plt=1&mac=02:00:00:00:00:01&idfa=&appid=app1"
                        + "&iact=vi&time=7&placeid=pl&playid=42&chnlid=",
                BuildUrl.buildParams(app(), "vungle", "app1", SDKUtil.vi, "7", "pl", 42L));

        shadowOf(tm).setPhoneCount(1);
        assertEquals("&vender=wanzhuan&did=did-1&ime=111&ime2=&plt=1&mac=02:00:00:00:00:01&idfa=&appid=app1"
                        + "&iact=vs&placeid=pl&playid=43&chnlid=",
                BuildUrl.buildParams(app(), "wanzhuan", "app1", SDKUtil.vs, "", "pl", 43L));
    }
}
