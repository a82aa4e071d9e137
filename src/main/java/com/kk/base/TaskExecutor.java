package com.kk.base;

import com.aa.sdk.core.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared background pool for fire-and-forget work.
 */
public final class TaskExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void execute(Runnable r) {
        pool.execute(r);
    }

    public static void execute(Callable<?> c) {
        pool.execute(() -> {
            try {
                c.call();
            } catch (Exception e) {
                // Logged, not rethrown: an uncaught exception on a pool thread ends the app.
                Logger.e("TaskExecutor", "task failed", e);
            }
        });
    }
}
