/** Stand-in for the MI ad SDK's background executor (outside SDK, not served): a small thread pool. */
package com.xiaomi.ad.internal.common.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class m {
    // Daemon threads, so a finished run is not kept alive by idle workers.
    public static final ExecutorService bf = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "mi-ad-task");
        t.setDaemon(true);
        return t;
    });
}
