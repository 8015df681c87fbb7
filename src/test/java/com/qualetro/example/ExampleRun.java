package com.qualetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.qualetro.agent.PluginAgent;
import com.zenvelio.sdk.util.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import standin.StandInAdServer;

/**
 * Starts the example host under Robolectric with the stand-in ad server, as a player would, and
 * prints what the game's JavaScript receives and what reaches the server. Run it with
 * mvn -q test -Dtest=ExampleRun [-Dexample.settings=example/game.properties] [-Dexample.sim=46001]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        String settings = System.getProperty("example.settings", "example/game.properties");
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(settings)) {
            properties.load(in);
        }
        StandInAdServer server = StandInAdServer.start(new URL(properties.getProperty("ApiHost")).getPort());
        try {
            pointAt(server);
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimOperator(System.getProperty("example.sim", "46001"));
            System.out.println("== start: " + settings);
            Robolectric.buildActivity(GameActivity.class,
                    new Intent(app, GameActivity.class).putExtra(GameActivity.EXTRA_SETTINGS, settings)).setup();
            settle(3000);
            System.out.println("== interstitial");
            PluginAgent.getInstance().showAds(1, 0);
            settle(2000);
            System.out.println("== video");
            PluginAgent.getInstance().showAds(2, 0);
            settle(7000);
            System.out.println("== pay product 001");
            Hashtable<String, String> cpInfo = new Hashtable<String, String>();
            cpInfo.put("productId", "001");
            PluginAgent.getInstance().pay(1, cpInfo);
            settle(500);
            System.out.println("== requests that reached the stand-in server");
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
        } finally {
            server.stop();
        }
    }

    /** Points the SDKs at the stand-in server: the zenvelio request URL and the JVM's HTTP proxy. */
    static void pointAt(StandInAdServer server) {
        AdSettings.REQUEST_URL = server.baseUrl() + "/ad/request";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET",
                "android.permission.ACCESS_WIFI_STATE");
    }

    /** Lets background work and the main looper run for about the given time. */
    static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
