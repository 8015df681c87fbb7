/**
 * Stand-in for the MI ad SDK's module loader (outside SDK, not served). A module is known by name
 * and counts as installed when its entry class loads through the module's class loader (here the
 * loader of these stand-ins). Unknown or missing modules give null.
 */
package com.xiaomi.ad.internal.common.module;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class d {
    private static final Map<String, String> ENTRY_CLASSES =
            Collections.singletonMap("AdServer", "com.xiaomi.ad.server.AdServer");
    private static final int MODULE_VERSION = 1;
    private static d sInstance;

    private final ClassLoader mLoader = d.class.getClassLoader();

    /** Names the module to load. */
    public static class b_2 {
        final String name;

        public b_2(String name) {
            this.name = name;
        }
    }

    public static synchronized d l(Context ctx) {
        if (sInstance == null) {
            sInstance = new d();
        }
        return sInstance;
    }

    public c a(b_2 module) {
        String entry = ENTRY_CLASSES.get(module.name);
        if (entry == null) {
            return null;
        }
        try {
            mLoader.loadClass(entry);
        } catch (ClassNotFoundException e) {
            return null;
        }
        return new c(mLoader, MODULE_VERSION);
    }
}
