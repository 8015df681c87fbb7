/** Stand-in for the Uniplay ad SDK's AdManager (outside SDK, not served): fills AppInfo, DeviceInfo and GeoInfo. */
package com.uniplay.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.uniplay.adsdk.utils.SDKLog;

import org.json.JSONObject;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void initAdManager(Context context, String appId) {
        AppInfo.packageDataDir = context.getFilesDir().getAbsolutePath();
        DeviceInfo.mac = readMac(context);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JSONObject app = new JSONObject();
            app.put("appid", appId);
            app.put("pkg", context.getPackageName());
            app.put("vn", pi.versionName);
            app.put("vc", pi.versionCode);
            AppInfo.app = app;

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            JSONObject device = new JSONObject();
            device.put("did", DeviceInfo.getDid(context));
            device.put("model", Build.MODEL);
            device.put("brand", Build.BRAND);
            device.put("os", "android");
            device.put("osv", Build.VERSION.RELEASE);
            device.put("sw", dm.widthPixels);
            device.put("sh", dm.heightPixels);
            device.put("mac", DeviceInfo.mac);
            device.put("net", readNetwork(context));
            DeviceInfo.device = device;

            JSONObject loc = new JSONObject();
            Location location = readLocation(context);
            if (location != null) {
                loc.put("lat", location.getLatitude());
                loc.put("lon", location.getLongitude());
            }
            GeoInfo.loc = loc;
        } catch (Exception e) {
            SDKLog.e("AdManager", "initAdManager: " + e);
        }
    }

    private static String readMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (SecurityException e) {
        }
        return "";
    }

    /** "wifi", "mobile", "other" or "none". */
    private static String readNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return "wifi";
                    case ConnectivityManager.TYPE_MOBILE:
                        return "mobile";
                    default:
                        return "other";
                }
            }
        } catch (SecurityException e) {
        }
        return "none";
    }

    /** The last known GPS or network location, or null (none known, or not permitted). */
    private static Location readLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
