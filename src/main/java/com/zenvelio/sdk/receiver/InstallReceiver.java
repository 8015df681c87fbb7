/*
 * Registers at runtime for package install broadcasts and passes each installed package name to
 * NotificationCenter observers.
 */
package com.zenvelio.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvelio.sdk.core.NotificationCenter;

/**
 * Hears package installs and tells NotificationCenter: DEFAULT_TYPE with the package name.
 */
public class InstallReceiver extends BroadcastReceiver {

    /**
     * Each call registers a new receiver, so two calls give two notifications per install.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Install broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new InstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For data "package:com.example.app" the scheme-specific part is "com.example.app".
            NotificationCenter.getInstance().notifyObservers(NotificationCenter.DEFAULT_TYPE, intent.getData().getSchemeSpecificPart());
        }
    }
}
