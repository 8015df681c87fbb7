/** Stand-in for the Uniplay ad SDK's IMEI reader (outside SDK, not served): the device's IMEIs, empty when not allowed. */
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class Imei {
    public ArrayList<String> getImei(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                for (int i = 0; i < tm.getPhoneCount(); i++) {
                    add(list, tm.getImei(i));
                }
            } else {
                add(list, tm.getDeviceId());
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted, or not allowed for this app
        }
        return list;
    }

    private static void add(ArrayList<String> list, String imei) {
        if (imei != null && imei.length() > 0) {
            list.add(imei);
        }
    }
}
