/*
 * Loads the settings file named by the example.settings property, then starts the local ad server
 * on the port of that file's ApiHost URL. It then runs the host through an interstitial, a video
 * and a payment for product 001. It prints a marker before each step, and at the end lists every
 * request the server received.
 */
package com.qualetro.example;

import static support.TestSupport.pointAt;
import static support.TestSupport.setSimOperator;
import static support.TestSupport.settle;
import static support.TestSupport.startHost;
import static support.TestSupport.table;

import com.qualetro.agent.PluginAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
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
        // URL.getPort returns -1 when ApiHost names no port.
        StandInAdServer server = StandInAdServer.start(new URL(properties.getProperty("ApiHost")).getPort());
        try {
            pointAt(server);
            // Without -Dexample.sim the operator is 46001, which DelegatesTest pairs with
            // UnicomSDK.
            setSimOperator(System.getProperty("example.sim", "46001"));
            System.out.println("== start: " + settings);
            startHost(settings);
            // Fixed waits give each asynchronous step time to finish before the next one starts.
            // The video gets the longest, 7000 ms.
            settle(3000);
            System.out.println("== interstitial");
            PluginAgent.getInstance().showAds(1, 0);
            settle(2000);
            System.out.println("== video");
            PluginAgent.getInstance().showAds(2, 0);
            settle(7000);
            System.out.println("== pay product 001");
            PluginAgent.getInstance().pay(1, table("productId", "001"));
            settle(500);
            System.out.println("== requests that reached the stand-in server");
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
        } finally {
            // Stopped in finally, so the server's port is freed even when a step throws.
            server.stop();
        }
    }
}
