/*
 * Checks that a report which failed in one run is sent again by AdService.init in the next. The
 * test takes a free port from a server it stops at once, so a report to that port fails and is
 * saved under "report" in the sunteng_video_file preferences. It then clears the in-memory
 * ReportStore, restarts the server on the same port and calls init again. It expects the resent
 * request, an empty store and no saved entry.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.await;
import static support.TestSupport.pointAt;

import android.app.Activity;

import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.cache.ReportStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInAdServer;

/** AdService.init resends the reports an earlier run failed to send. */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    @Test
    public void initResendsReportsThatFailedInAnEarlierRun() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting and then stopping the server frees a port that nothing listens on, so the first
        // report cannot connect.
        StandInAdServer server = StandInAdServer.start(0);
        int port = server.port();
        server.stop();
        AdService.setDebug(true);
        AdService.init(activity, "pub", "key", "1001");

        // The earlier run: the report server is down, so the event 8 report is kept and saved.
        new ReportTask(new AdResponse("{\"ads\":[{\"adslot_id\":3,\"action_url\":[\"http://127.0.0.1:" + port
                + "/report?event={action}\"]}]}", null)).reportEvent8();
        // The saved preference entry shows the failed report was stored.
        await("the failed report saved", 10000, () -> prefs(activity).contains("report"));
        // With the in-memory list cleared, only the saved copy is left, so the resend can come
        // only from what init reads back.
        ReportStore.getInstance().getReports().clear();
        assertFalse(ShadowLog.getLogsForTag("ZenvelioSDK").isEmpty());

        // The next run: the server is up again.
        server = StandInAdServer.start(port);
        try {
            pointAt(server);
            AdService.init(activity, "pub", "key", "1001");
            // A final copy of server for the lambdas, since server was reassigned.
            StandInAdServer up = server;
            await("the report resent", 10000, () -> up.requests().contains("GET /report?event=8"));
            await("the report dropped from the store", 10000, () -> ReportStore.getInstance().getReports().isEmpty());
            assertFalse(prefs(activity).contains("report"));
        } finally {
            server.stop();
        }
    }

    private static android.content.SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("sunteng_video_file", Activity.MODE_PRIVATE);
    }
}
