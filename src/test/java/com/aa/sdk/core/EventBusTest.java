/*
 * Exercises the event bus that BaseApplication provides, with two service receivers. ServiceA
 * records every event it is handed and throws when what is 9, and ServiceB inherits that behaviour
 * under its own class name. An event is addressed either to a receiver's class name or to
 * EventSource.any, and it arrives only once the main looper is idled. A destroyed service stops
 * receiving, and a connectivity broadcast reaches receivers as a NetworkStateEvent.
 */
package com.aa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.event.NetworkStateEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

/** The bus: an event reaches only its target, a broadcast every receiver, and a gone receiver none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EventBusTest {

    public static class ServiceA extends BaseService {
        /**
         * The events in order of arrival, read directly by the assertions.
         */
        final List<AppEvent> got = new ArrayList<>();

        @Override
        protected void doExecuteEvent(AppEvent event) {
            got.add(event);
            // The event is recorded before the throw, so got still counts it while the test checks
            // that the other receiver is also reached.
            if (event.getWhat() == 9) {
                throw new IllegalStateException("a failing receiver");
            }
        }
    }

    /**
     * Registered under its own class name, so an event addressed to ServiceA's name does not reach
     * it.
     */
    public static class ServiceB extends ServiceA {
    }

    @Before
    public void noAnnotationDatabase() {
        // Runs before each test, so RoboGuice injection works without annotation databases.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    private static void idle() {
        // Runs everything queued on the main looper, which is where events are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void targetedEventsReachTheirTargetAndBroadcastsReachAll() {
        // The controller is kept so that a can be destroyed later, while b needs only its
        // instance.
        ServiceController<ServiceA> a = Robolectric.buildService(ServiceA.class).create();
        ServiceB b = Robolectric.buildService(ServiceB.class).create().get();
        MessageSender sender = BaseApplication.getDefaultMessageSender();

        sender.sendEvent(new AppEvent(new EventSource(ServiceA.class.getName()), 7));
        assertTrue("delivered on the UI loop, not at once", a.get().got.isEmpty());
        idle();
        assertEquals(1, a.get().got.size());
        assertEquals(7, a.get().got.get(0).getWhat());
        assertTrue(b.got.isEmpty());

        // A receiver that throws doesn't keep the broadcast from the others.
        sender.sendEvent(new AppEvent(EventSource.any, 9));
        idle();
        assertEquals(2, a.get().got.size());
        assertEquals(9, b.got.get(0).getWhat());

        assertTrue(BaseApplication.containsMessageHandListener(ServiceA.class.getName()));
        // Destroying the service removes its listener entry. The broadcast of 8 then reaches only
        // b, leaving a at 2 events (7 and 9) and b at 2 (9 and 8).
        a.destroy();
        assertFalse(BaseApplication.containsMessageHandListener(ServiceA.class.getName()));
        sender.sendEvent(new AppEvent(EventSource.any, 8));
        idle();
        assertEquals(2, a.get().got.size());
        assertEquals(2, b.got.size());
    }

    @Test
    public void connectivityChangeReachesEveryReceiverAsNetworkStateEvent() {
        ServiceB b = Robolectric.buildService(ServiceB.class).create().get();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idled twice, so that both the system broadcast and the event produced from it are
        // processed before the check.
        idle();
        idle();
        assertEquals(1, b.got.size());
        NetworkStateEvent event = (NetworkStateEvent) b.got.get(0);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The event's availability must match whether the connectivity manager reports the active
        // network as connected.
        assertEquals(cm.getActiveNetworkInfo().isConnected(), event.isAvailable());
    }
}
