/*
 * Loads a properties file named by the launch intent into a Hashtable and gives it to PluginAgent
 * before calling init. SystemUtils is set up before anything else, and the splash request comes
 * only after init. After that, each lifecycle step, activity result and back press goes to the
 * same PluginAgent instance. On the way up it follows the activity's own step, and on the way down
 * it comes first.
 */
package com.qualetro.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qualetro.agent.PluginAgent;
import com.qualetro.sdk.SystemUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Example host: does the game's part and no more. It reads the plug-in settings (the gameConfig
 * keys) from the properties file named by the extra "settings", starts PluginAgent, forwards the
 * lifecycle, the back key and activity results, and asks for the splash ad as a game does at launch.
 */
public class GameActivity extends Cocos2dxActivity {
    /**
     * onCreate reads this extra with no check, so any intent that starts this activity has to
     * carry a readable file path.
     */
    public static final String EXTRA_SETTINGS = "settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.getInstance().Init(this);
        PluginAgent.getInstance().updateConfig(readSettings(getIntent().getStringExtra(EXTRA_SETTINGS)));
        PluginAgent.getInstance().init(this);
        PluginAgent.getInstance().showAds(0, 0);
    }

    /**
     * An unreadable file becomes an IllegalArgumentException naming the path, so onCreate fails
     * before PluginAgent gets any settings.
     */
    private static Hashtable<String, String> readSettings(String path) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("settings file not readable: " + path, e);
        }
        Hashtable<String, String> config = new Hashtable<String, String>();
        // stringPropertyNames holds only entries whose key and value are both strings, so
        // getProperty never gives null here and Hashtable.put, which rejects null, does not throw.
        for (String key : properties.stringPropertyNames()) {
            config.put(key, properties.getProperty(key));
        }
        return config;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginAgent.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginAgent.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        PluginAgent.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginAgent.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginAgent.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the superclass's default handling never runs
        // and leaving the game is up to PluginAgent.exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PluginAgent.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginAgent.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
