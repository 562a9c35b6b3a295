/*
 * Creates the pool's threads, numbering them from 1 (bralefen-pool-1, bralefen-pool-2, ...). As
 * daemons they let the process exit while they run, and priority 5 - 1 = 4 puts them below normal.
 */
package com.bralefen.sdk.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads and runs them in the background priority, as daemons.
 */
public class PoolThreadFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "bralefen-pool-" + mCount.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
