/** Stand-in for the Uniplay ad SDK's device info holder (outside SDK, not served): device id, channel id, file IO. */
package com.uniplay.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.uniplay.adsdk.utils.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class DeviceInfo {
    public static JSONObject device = new JSONObject();
    public static String mac = "";

    /** ANDROID_ID, or "" when the device has none. */
    public static String getDid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Manifest meta-data UNIPLAY_CHANNEL, or "". */
    public static String getCid(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("UNIPLAY_CHANNEL") != null) {
                return String.valueOf(meta.get("UNIPLAY_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /** The file's content as UTF-8, or "" when it is missing or unreadable. */
    public static String readStringFromFile(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                return (String) new ClickParser().parse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeStringToFile(File file, String content) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            SDKLog.e("DeviceInfo", "write failed: " + file + " " + e);
        }
    }
}
