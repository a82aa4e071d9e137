/*
 * Ties a service's life to the bus and to a single background worker. onCreate starts the worker
 * and registers before doCreate runs. onDestroy calls doDestroy before unregistering and shutting
 * the worker down.
 */
package com.aa.sdk.core;

import android.content.Intent;
import android.os.IBinder;

import roboguice.service.RoboService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base service: on the event bus under its class name between {@link #doCreate()} and
 * {@link #doDestroy()}; events arrive in {@link #doExecuteEvent(AppEvent)} and work submitted
 * with {@link #submitDoWhat(BaseDoWhat)} runs off the UI thread in
 * {@link #doExecuteDoWhat(BaseDoWhat)}.
 */
public abstract class BaseService extends RoboService implements MessageSender {

    protected String tag = getClass().getSimpleName();

    private ExecutorService worker;

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread, so submitted work runs one item at a time in submission order.
        worker = Executors.newSingleThreadExecutor();
        EventDispatcher.register(this, getLocation(), new EventDispatcher.Handle() {
            @Override
            public void handle(AppEvent event) {
                doExecuteEvent(event);
            }
        });
        doCreate();
    }

    @Override
    public void onDestroy() {
        doDestroy();
        unregister(this);
        if (worker != null) {
            // Queued work still finishes after shutdown, but submitDoWhat drops any later
            // submission.
            worker.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    protected void doCreate() {
    }

    protected void doExecuteEvent(AppEvent event) {
    }

    protected void doExecuteDoWhat(BaseDoWhat doWhat) {
    }

    protected void doDestroy() {
    }

    public void submitDoWhat(final BaseDoWhat doWhat) {
        // Before onCreate or after onDestroy the work is ignored without notice.
        if (worker == null || worker.isShutdown()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doExecuteDoWhat(doWhat);
                } catch (Exception e) {
                    // Logged with the work's code, so a failing item does not stop later ones.
                    Logger.e(tag, "doExecuteDoWhat " + doWhat.getWhat(), e);
                }
            }
        });
    }

    public EventSource getLocation() {
        return new EventSource(getClass().getName());
    }

    @Override
    public void sendEvent(AppEvent event) {
        EventDispatcher.post(event);
    }

    /** Takes a receiver off the event bus. */
    public static void unregister(MessageSender receiver) {
        EventDispatcher.unregister(receiver);
    }
}
