/*
 * Runs tasks on one shared pool of five threads, returning a Future for Callables.
 */
package com.lanvelix.cyberpay.assist.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtil {
	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	private ThreadUtil() {
	}

	public static Future run(Callable callable) {
		return executor.submit(callable);
	}

	public static void run(Runnable runnable) {
		executor.execute(runnable);
	}

	public static void shutdown() {
		if (executor != null) {
			// Interrupts running tasks and drops queued ones; the pool is never recreated, so
			// later run calls are rejected.
			executor.shutdownNow();
		}
	}

}
