package com.norvefen.aichat.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on one shared cached thread pool.
 */
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void executeOnExecutor(Runnable runnable) {
        executor.execute(runnable);
    }
}
