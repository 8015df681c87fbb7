/*
 * Robolectric tests of what the SDK writes to SharedPreferences for its next start. ReportStore
 * saves the report URLs whose sending failed, and PersistentAdQueue saves a JSON array of splash
 * answers, each with its save time. Tests seed those preferences directly, start the SDK through
 * init or by setting Util.appContext, and then check what was resent, requested or written. tick
 * and count come from SplashTest. newProcessQueue resets the queue's static loaded flag and its
 * entries by reflection, so the queue reads from disk as in a fresh process.
 */
package com.zenvelio.sdk;

import static com.zenvelio.sdk.SplashTest.count;
import static com.zenvelio.sdk.SplashTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.app;
import static support.TestSupport.await;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.cache.PersistentAdQueue;
import com.zenvelio.sdk.cache.ReportStore;
import com.zenvelio.sdk.core.SplashAd;
import com.zenvelio.sdk.core.SplashManager;
import com.zenvelio.sdk.listener.SplashAdLoadedListener;
import com.zenvelio.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import support.TestSupport;
import support.ServerTest;

/** What the SDK keeps on disk for its next start: failed reports (ReportStore) and splash ads (PersistentAdQueue). */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest extends ServerTest {

    /**
     * Mode 0 is MODE_PRIVATE; the name selects the same preferences file the SDK uses.
     */
    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    private static void init() {
        AdService.init(Robolectric.buildActivity(Activity.class).setup().get(), "publisher", "key", "1001");
    }

    @Test
    public void unansweredReportsAreKeptSavedAndResentAtTheNextStart() throws Exception {
        // A report saved by an earlier run; init must send it once and remove it from the store.
        String earlier = server.baseUrl() + "/report?event=5&earlier";
        // commit writes synchronously, so the set is on disk before init runs.
        prefs("sunteng_video_file").edit().putStringSet("report", Collections.singleton(earlier)).commit();
        init();
        await("the earlier report resent", 10000, () -> count(server, "GET /report?event=5&earlier") == 1
                && ReportStore.getInstance().getReports().isEmpty());

        // Binding port 0 and closing it at once leaves a local port with no listener, so a report
        // sent there cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String unanswered = "http://127.0.0.1:" + closed.getLocalPort() + "/report?event={action}";
        // Three action URLs: one unreachable, one at /missing on the server and one that succeeds;
        // reportEvent7 fills 7 into each {action}.
        JSONArray urls = new JSONArray(Arrays.asList(unanswered, server.baseUrl() + "/missing?event={action}",
                server.baseUrl() + "/report?event={action}"));
        // A minimal response body: id and one ad for slot 1 that carries those action URLs.
        String response = new JSONObject().put("id", "r").put("ads", new JSONArray()
                .put(new JSONObject().put("adslot_id", 1).put("action_url", urls))).toString();
        new ReportTask(new AdResponse(response, 0)).reportEvent7();

        await("the reports sent", 10000, () -> count(server, "GET /report?event=7") == 1);
        // /missing is asked three times yet not kept, and only the unreachable URL stays in the
        // store.
        assertEquals(3, count(server, "GET /missing?event=7"));
        assertEquals(Collections.singleton(unanswered.replace("{action}", "7")), ReportStore.getInstance().getReports());
        // Three seconds later the store's set has been written to preferences unchanged.
        tick(3000);
        assertEquals(ReportStore.getInstance().getReports(), prefs("sunteng_video_file").getStringSet("report", null));
    }

    @Test
    public void theReportStoreIsSavedThreeSecondsAfterTheLastAdd() {
        // Not AdService.init: its resend of what an earlier test left would add reports at any time.
        Util.appContext = app();
        // Setting Util.appContext gives the store a context without init.
        ReportStore.getInstance().addReport("http://a");
        tick(2000);
        ReportStore.getInstance().addReport("http://b");
        // a was added 4900 ms ago and b 2900 ms ago, yet nothing is saved, so each add restarts
        // the three-second wait; 100 ms more makes 3000 after b.
        tick(2900);
        assertNull(prefs("sunteng_video_file").getStringSet("report", null));
        tick(100);
        assertEquals(ReportStore.getInstance().getReports(), prefs("sunteng_video_file").getStringSet("report", null));
    }

    @Test
    public void reportsAddedBeforeTheStoredOnesAreLoadedAreKept() {
        Util.appContext = app();
        prefs("sunteng_video_file").edit().putStringSet("report", Collections.singleton("http://saved")).commit();
        // new is added before loadFromDisk and both remain afterwards, so loading merges the saved
        // set into the one in memory.
        ReportStore.getInstance().addReport("http://new");
        ReportStore.getInstance().loadFromDisk();
        assertTrue(ReportStore.getInstance().getReports().containsAll(Arrays.asList("http://saved", "http://new")));
        // Removing both leaves the singleton store empty for later tests.
        ReportStore.getInstance().removeReport("http://saved");
        ReportStore.getInstance().removeReport("http://new");
    }

    /**
     * One saved entry: its time is now minus minutesAgo in ms (31 gives now minus 1,860,000) and
     * its response holds one ad for slot 1000 with expired 30, whose resource URL names the id.
     */
    private JSONObject savedSplash(String id, long minutesAgo) throws Exception {
        JSONObject ad = new JSONObject().put("adslot_id", 1000).put("expired", 30).put("control", 1)
                .put("resource", server.baseUrl() + "/img/ad.png?slot=" + id);
        return new JSONObject().put("time", System.currentTimeMillis() - minutesAgo * 60000)
                .put("response", new JSONObject().put("id", id).put("ads", new JSONArray().put(ad)).toString());
    }

    @Test
    public void aSavedSplashIsUsedWithoutARequestWhileFreshAndDroppedWhenExpired() throws Exception {
        init();
        // old was saved 31 minutes ago and disk 1 minute ago, one on each side of the 30 in
        // expired.
        prefs("sunteng_model_name").edit().putString("sunteng_ad", new JSONArray()
                .put(savedSplash("old", 31)).put(savedSplash("disk", 1)).toString()).commit();
        final List<String> received = new ArrayList<String>();
        SplashAdLoadedListener listener = new SplashAdLoadedListener() {
            public void onReceiveAd(SplashAd ad) { received.add("ad"); }
            public void onFailedToReceiveAd(int placementId, int code) { received.add("failed " + code); }
        };

        SplashManager.getIns().loadAd(1000, listener);
        await("the first ad", 10000, () -> received.size() == 1);
        // The count stays at one across both loads, so the second ad needs no further request.
        assertEquals(1, count(server, "POST /ad/request"));
        SplashManager.getIns().loadAd(1000, listener);
        await("the second ad", 10000, () -> received.size() == 2);
        assertEquals("[ad, ad]", received.toString());
        assertEquals(1, count(server, "POST /ad/request"));
        assertEquals(1, count(server, "GET /img/ad.png?slot=disk"));
        // old's image is never downloaded: at 31 minutes it is dropped as expired.
        assertEquals(0, count(server, "GET /img/ad.png?slot=old"));
    }

    @Test
    public void aSplashCachedBeforeAnyLoadJoinsTheSavedOnes() throws Exception {
        init();
        prefs("sunteng_model_name").edit().putString("sunteng_ad",
                new JSONArray().put(savedSplash("disk", 1)).toString()).commit();
        // Reset before offer, so offer is the queue's first use in a fresh process, before
        // anything has read the saved array.
        newProcessQueue();
        PersistentAdQueue.getInstance().offer(new AdResponse(savedSplash("next", 0).getString("response"), 0));
        String saved = prefs("sunteng_model_name").getString("sunteng_ad", "");
        newProcessQueue();
        // The saved text serves as the assertion message, so a failure shows what was written.
        assertTrue(saved, saved.contains("slot=disk") && saved.contains("slot=next"));
    }

    /** The splash queue as a new process finds it, with nothing read from disk yet. */
    private static void newProcessQueue() {
        // dataLoaded is static and entries belongs to the singleton, so both are reset for the
        // next getInstance to act as unread.
        ReflectionHelpers.setStaticField(PersistentAdQueue.class, "dataLoaded", false);
        ((List<?>) ReflectionHelpers.getField(PersistentAdQueue.getInstance(), "entries")).clear();
    }
}
