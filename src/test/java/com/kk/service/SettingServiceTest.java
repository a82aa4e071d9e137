/*
 * Checks three effects of the settings service, each started from the very intent the application
 * queued at startup. start() drains the shadow application's started-service queue, keeps the last
 * SettingService intent, builds the service from it and stores the controller, so the @After hook
 * tears it down. dao() resolves DAOs through the application's RoboGuice injector, so assertions
 * read the same store the service writes.
 */
package com.kk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.Idle;
import com.app.db.BookDao;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.zalratec.model.Book;
import com.zalratec.model.UpdateConfig;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import roboguice.RoboGuice;

/**
 * The settings service the application starts replaces a stale download config with the
 * server's, writes the books sent to it on the event bus to the database (reading progress: see
 * PDFReaderUpdateRecordReciverTest), and on Wi-Fi fetches the missing covers of the shelf's books.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingServiceTest {

    /**
     * Stays null in a test that never calls start(), so stop() has nothing to destroy.
     */
    private ServiceController<SettingService> service;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    private SettingService start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // Each getNextStartedService call removes one intent from the queue, so the loop empties
        // it and keeps the last matching intent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (SettingService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        // Fails when the application never queued the service, rather than building one from a
        // missing intent.
        assertNotNull("the application starts the settings service", started);
        // startCommand(0, 1) passes no flags and start id 1, as a first start by the system would.
        service = Robolectric.buildService(SettingService.class, started).create().startCommand(0, 1);
        return service.get();
    }

    private static <T> T dao(Class<T> type) {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(type);
    }

    @Test
    public void startReplacesAStaleConfigWithTheServersOne() {
        // The built-in defaults, stored long ago (version 0).
        PreferenceStore.setOpdsConfig(UpdateConfig.getNewInstance());
        // The stale version-0 config must be stored before the service starts and reads it.
        start();
        // The wait ends on any version other than 0, so the asserts that follow pin the exact
        // replacement.
        Idle.until(() -> PreferenceStore.getOpdsConfig().getVer() != 0, 15000);
        assertEquals(1, PreferenceStore.getOpdsConfig().getVer());
        assertEquals("www.reader.example", PreferenceStore.getOpdsConfig().getDomain());
    }

    @Test
    public void savedBookKeepsItsStoredGroup() throws Exception {
        SettingService service = start();
        BookDao books = dao(BookDao.class);
        Book grouped = new Book();
        grouped.setBookID("svc-1");
        grouped.setBookTitle("old");
        grouped.setGroupId(5);
        books.saveBook(grouped);

        Book incoming = new Book();
        incoming.setBookID("svc-1");
        incoming.setBookTitle("new");
        // The incoming copy sets no group, yet the assertion below expects the stored group 5 to
        // survive the save.
        SettingService.sendBookSaveEvent(incoming, service);
        Book fresh = new Book();
        fresh.setBookID("svc-2");
        fresh.setBookTitle("fresh");
        // svc-2 is sent after svc-1 and serves as the marker: once it exists, the svc-1 checks
        // assume earlier events were saved first.
        SettingService.sendBookSaveEvent(fresh, service);
        Idle.until(() -> {
            try {
                // Any exception counts as not yet saved, and the poll retries.
                return books.getBook("svc-2") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertEquals("new", books.getBook("svc-1").getBookTitle());
        assertEquals(5, books.getBook("svc-1").getGroupId());
    }

    @Test
    public void onWifiAShelfBookWithoutCoverGetsItsCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The active network is set to a connected Wi-Fi before start(), because covers are
        // fetched only on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Book book = new Book();
        book.setBookID("5f3a9c2e-7d41-4b8e-a6f0-000000001003");
        dao(BookDao.class).saveBook(book);
        File cover = new File(PathUtil.getBookCoverPath(book));
        // Deleting the cover makes it missing before the service runs.
        cover.delete();
        start();
        // length() is 0 for both a missing and an empty file, so the wait passes only once real
        // bytes are written.
        Idle.until(() -> cover.length() > 0, 15000);
    }
}
