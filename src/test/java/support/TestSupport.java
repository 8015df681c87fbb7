package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.qualetro.example.GameActivity;
import com.zenvelio.sdk.util.AdSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import standin.StandInAdServer;

/** What the tests and the example run share: the stand-in server, the host, and time passing. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the normal permissions a device grants at install (Robolectric grants none). */
    public static void grantNormalPermissions() {
        shadowOf(app()).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE");
    }

    /** Points the SDKs at the stand-in server: the zenvelio request URL and the JVM's HTTP proxy. */
    public static void pointAt(StandInAdServer server) {
        AdSettings.REQUEST_URL = server.baseUrl() + "/ad/request";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        grantNormalPermissions();
    }

    /** Starts the stand-in server on a free port and points the SDKs at it. */
    public static StandInAdServer startServer() throws IOException {
        StandInAdServer server = StandInAdServer.start(0);
        pointAt(server);
        return server;
    }

    public static void setSimOperator(String mccMnc) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(mccMnc);
    }

    /** Starts the example host with the given settings file, as the game starts. */
    public static ActivityController<GameActivity> startHost(String settingsPath) {
        Intent intent = new Intent(app(), GameActivity.class).putExtra(GameActivity.EXTRA_SETTINGS, settingsPath);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    /** Writes "key=value" lines to a settings file for the host. */
    public static String settingsFile(String... lines) throws IOException {
        File file = File.createTempFile("game", ".properties");
        file.deleteOnExit();
        try (Writer out = new FileWriter(file)) {
            for (String line : lines) {
                out.write(line + "\n");
            }
        }
        return file.getPath();
    }

    public static Hashtable<String, String> table(String... keysAndValues) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            table.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return table;
    }

    /** The scripts the game's JavaScript received so far (the JS bridge stand-in logs them). */
    public static List<String> js() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JS")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Runs the main looper's due work without moving the clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper (and its clock) run for about the given time. */
    public static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits (running the main looper) until the condition holds, or fails after the timeout. */
    public static void await(String what, long timeoutMillis, Condition condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(50);
        }
    }

    public interface Condition {
        boolean holds();
    }
}
