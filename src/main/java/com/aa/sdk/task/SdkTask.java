/*
 * Runs one task in three phases: onPreExecute on the UI thread, doInBackground on a shared cached
 * pool, then onSuccess or onException back on the UI thread, followed by onFinally.
 */
package com.aa.sdk.task;

import android.os.Handler;
import android.os.Looper;

import com.aa.sdk.core.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A light background task on the SDK pool: {@link #doInBackground()} runs on the pool, the other
 * hooks on the UI thread.
 */
public abstract class SdkTask<T> {

    /**
     * Shared by all tasks: idle threads are reused, and new ones start when all are busy.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static volatile Handler taskHandler;

    protected String tag = getClass().getSimpleName();

    /** A handler on the UI thread. */
    public static Handler getTaskHandler() {
        Handler h = taskHandler;
        if (h == null || h.getLooper() != Looper.getMainLooper()) {
            h = new Handler(Looper.getMainLooper());
            taskHandler = h;
        }
        return h;
    }

    protected abstract T doInBackground() throws Exception;

    protected void onPreExecute() {
    }

    protected void onSuccess(T result) {
    }

    protected void onException(Exception e) {
        Logger.e(tag, "task failed", e);
    }

    protected void onFinally() {
    }

    public void execute() {
        final Handler handler = getTaskHandler();
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    // A failing onPreExecute skips the background step; onException and onFinally
                    // still run, here on the UI thread.
                    onPreExecute();
                } catch (Exception e) {
                    onException(e);
                    onFinally();
                    return;
                }
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final T result = doInBackground();
                            // The result is handed back through the UI handler, so onSuccess never
                            // runs on a pool thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onSuccess(result);
                                    } finally {
                                        // In a finally block so onFinally runs even when onSuccess
                                        // throws.
                                        onFinally();
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onException(e);
                                    } finally {
                                        onFinally();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        // On the UI thread the start runs at once, before execute returns. From any other thread
        // it is posted, so onPreExecute still runs on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }
}
