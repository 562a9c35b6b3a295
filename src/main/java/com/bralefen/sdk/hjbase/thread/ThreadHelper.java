/*
 * Provides one shared fixed-size background pool, sized once in the static block, plus
 * pass-throughs to ThreadUtils for running code on the UI thread and for checking whether the
 * caller is on it.
 */
package com.bralefen.sdk.hjbase.thread;

import com.bralefen.sdk.base.thread.PoolThreadFactory;
import com.bralefen.sdk.base.thread.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadHelper {
	
	private static ExecutorService backgroundExecutor = null;

	static {
		int numCores;
		try {
			numCores = Runtime.getRuntime().availableProcessors();
		} catch (Throwable e) {
			e.printStackTrace();
			numCores = 0;
		}
		// If the processor count can't be read or is not positive, 2 is assumed. The pool then
		// gets twice that many threads, so 8 cores give 16 threads and the fallback gives 4.
		int poolCores = numCores > 0 ? numCores : 2;
		int fixedPoolSize = poolCores * 2;
		
		backgroundExecutor = Executors.newFixedThreadPool(fixedPoolSize, new PoolThreadFactory());
	}
	
	public static void runOnUiThread(Runnable runnable) {
		ThreadUtils.runOnUiThread(runnable);
	}
	
	public static Future<?> runOnBackgroundThread(Runnable runnable) {
		// A null task is not submitted and returns null instead of a Future.
		if (runnable == null) {
			return null;
		}
		return backgroundExecutor.submit(runnable);
	}
	
	public static boolean isOnUiThread() {
		return ThreadUtils.isOnUiThread();
	}
}
