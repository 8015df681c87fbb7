/** Stand-in for the MI ad SDK's loaded module (outside SDK, not served): its class loader and version. */
package com.xiaomi.ad.internal.common.module;

public class c {
    private final ClassLoader mClassLoader;
    private final int mVersion;

    public c(ClassLoader classLoader, int version) {
        mClassLoader = classLoader;
        mVersion = version;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public int getVersion() {
        return mVersion;
    }
}
