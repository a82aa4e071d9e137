/*
 * Keeps a static list of receivers, each an owner object with its address and callback. post
 * queues delivery on the main looper. deliver then walks the list and calls each matching callback
 * in turn.
 */
package com.aa.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide event bus. Receivers register with their address; an event goes, on the UI
 * thread, to every receiver whose address equals the event's target, or to all of them when the
 * target is {@link EventSource#any}.
 */
final class EventDispatcher {

    interface Handle {
        void handle(AppEvent event);
    }

    private static final class Receiver {
        final Object owner;
        final EventSource location;
        final Handle handle;

        Receiver(Object owner, EventSource location, Handle handle) {
            this.owner = owner;
            this.location = location;
            this.handle = handle;
        }
    }

    /**
     * Copy-on-write, so a callback may register or unregister during delivery without disturbing
     * the walk, which sees the list as it was.
     */
    private static final CopyOnWriteArrayList<Receiver> receivers = new CopyOnWriteArrayList<>();
    private static volatile Handler uiHandler;

    private EventDispatcher() {
    }

    static Handler uiHandler() {
        Handler h = uiHandler;
        // Created lazily on first use and rebuilt if it is not bound to the main looper.
        if (h == null || h.getLooper() != Looper.getMainLooper()) {
            h = new Handler(Looper.getMainLooper());
            uiHandler = h;
        }
        return h;
    }

    static void runOnUi(Runnable r) {
        if (r != null) {
            uiHandler().post(r);
        }
    }

    static void register(Object owner, EventSource location, Handle handle) {
        // Drops any earlier entry of the same owner, so each owner has at most one receiver.
        unregister(owner);
        receivers.add(new Receiver(owner, location, handle));
    }

    static void unregister(Object owner) {
        for (Receiver r : receivers) {
            // Owners are matched by identity, not by equals.
            if (r.owner == owner) {
                receivers.remove(r);
            }
        }
    }

    static boolean contains(String uri) {
        for (Receiver r : receivers) {
            if (r.location != null && r.location.getUri() != null && r.location.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }

    static void post(final AppEvent event) {
        if (event == null) {
            return;
        }
        // Always queued, even from the UI thread, so a sender never runs a receiver's code within
        // its own call.
        uiHandler().post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private static void deliver(AppEvent event) {
        EventSource target = event.getTarget();
        // A null target also reaches every receiver.
        boolean all = target == null || EventSource.any.equals(target);
        for (Receiver r : receivers) {
            if (all || target.equals(r.location)) {
                try {
                    // A handler's runtime exception is logged and the loop continues, so the other
                    // receivers still get the event.
                    r.handle.handle(event);
                } catch (RuntimeException e) {
                    Logger.e("EventDispatcher", "event " + event.getWhat() + " to " + r.location, e);
                }
            }
        }
    }
}
