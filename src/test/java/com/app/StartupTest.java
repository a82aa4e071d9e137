package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import com.app.task.ActivationReportTask;
import com.app.util.PreferenceStore;
import com.facebook.applinks.AppLinkData;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.GuideActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookReadRecord;
import com.zalratec.model.ActiveReport;
import com.zalratec.model.UpdateProgressParam;
import com.zalratec.model.User;

import app.api.BookApi;
import app.api.RemoteApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import roboguice.RoboGuice;

/**
 * Start-up: install attribution by a deferred link, a deep link opening a book, the main
 * shell's guest account (a temporary one) and a signed-in account's cloud progress.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    static final String BOOK = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";

    /** The ad network's answer at first start: a deferred link, as the Facebook SDK would hand it over. */
    @Implements(AppLinkData.class)
    public static class DeferredLink {
        @Implementation
        protected static void fetchDeferredAppLinkData(Context context, AppLinkData.CompletionHandler handler) {
            AppLinkData data = ReflectionHelpers.callStaticMethod(AppLinkData.class, "createFromUri", ReflectionHelpers.ClassParameter.from(Uri.class,
                    Uri.parse("zhmfxs://com.app/bookReading?bookId=" + BOOK + "&chapterIndex=3&chn=fbspring&adid=ad-77")));
            new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(data));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds each activity started (from the given intent on) until the reader is started, then
     * closes them (the event bus outlives a test); returns the reader's intent.
     */
    private Intent followToReader(Intent intent) {
        Intent[] next = {intent};
        List<ActivityController<? extends Activity>> built = new ArrayList<>();
        Idle.until(() -> {
            while (next[0] != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(BookReadingActivityV2.class.getName())) {
                    return true;
                }
                if (next[0].getComponent() != null) {
                    try {
                        built.add(Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup());
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                }
                next[0] = shadowOf(app).getNextStartedActivity();
            }
            next[0] = shadowOf(app).getNextStartedActivity();
            return false;
        }, 30000);
        for (ActivityController<? extends Activity> c : built) {
            c.pause().stop().destroy();
        }
        return next[0];
    }

    @Test
    @Config(shadows = DeferredLink.class)
    public void deferredLinkSetsTheChannelReportsTheInstallAndOpensTheBook() {
        Idle.until(() -> PreferenceStore.getDeepLinkParam() != null, 10000);
        ActiveReport report = PreferenceStore.getDeepLinkParam();
        assertEquals(BOOK, report.getBookId());
        assertEquals(1, report.getActiveType());
        // What the report carries beside book, channel and ad: the link's other parameters.
        assertEquals(Map.of("chapterIndex", "3", "type", "defenrred deeplink"), report.getExtraMap());
        assertEquals(SupperApplication.buildChannelKey("fbspring"), SupperApplication.getChannel());
        assertEquals(SupperApplication.getChannel(), PreferenceStore.getFirstChannelName());

        Intent reader = followToReader(new Intent(app, MainActivityV2.class));
        assertEquals(BOOK, reader.getData().getQueryParameter("bookId"));
        assertEquals("3", reader.getData().getQueryParameter("chapterIndex"));
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
    }

    @Test
    public void deepLinkThroughTheSplashOpensTheReaderAtTheChapter() throws Exception {
        Guest.login(app);
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        Uri link = Uri.parse("zhmfxs://com.app/bookReading?bookId=" + BOOK + "&chapterIndex=2&chn=promo&adid=ad-9");
        Intent reader = followToReader(new Intent(Intent.ACTION_VIEW, link, app, GuideActivityV2.class));
        assertEquals(link, reader.getData());
        ActiveReport report = PreferenceStore.getDeepLinkParam();
        assertEquals("promo", report.getActiveChn());
        assertEquals(2, report.getActiveType());
        // The "active" report of the link is one the backend accepts.
        assertTrue(new ActivationReportTask(report, "active", null).report());
    }

    @Test
    public void deepLinkWhileTheMainScreenIsUpOpensTheReaderAtOnceAndClosesTheSplash() {
        Guest.login(app);
        ActivityController<MainActivityV2> main = Robolectric.buildActivity(MainActivityV2.class).setup();
        Idle.forMs(500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started itself
        }
        Uri link = Uri.parse("zhmfxs://com.app/bookReading?bookId=" + BOOK + "&chapterIndex=5&chn=promo&adid=ad-10");
        GuideActivityV2 splash = Robolectric.buildActivity(GuideActivityV2.class, new Intent(Intent.ACTION_VIEW, link, app, GuideActivityV2.class))
                .create().get();
        assertTrue(splash.isFinishing());
        assertEquals(link, shadowOf(app).getNextStartedActivity().getData());
        main.pause().stop().destroy();
    }

    @Test
    public void mainScreenCreatesTheGuestAndSyncsASignedInAccountsProgressToTheCloud() throws Exception {
        // A new install: no stored user nor cloud sync, no guest creation under way, no screens of an
        // earlier start on the event bus (the store, the flag and the bus are static and outlive tests).
        PreferenceStore.setUserInfo(null);
        ((SharedPreferences) ReflectionHelpers.getStaticField(PreferenceStore.class, "prefs")).edit().remove("key-user-sync-time").commit();
        AtomicBoolean creating = ReflectionHelpers.getStaticField(MainActivityV2.class, "tempUserCreating");
        creating.set(false);
        List<?> receivers = ReflectionHelpers.getStaticField(Class.forName("com.aa.sdk.core.EventDispatcher"), "receivers");
        receivers.removeIf(r -> ReflectionHelpers.getField(r, "owner") instanceof Activity
                && ((Activity) ReflectionHelpers.getField(r, "owner")).getApplication() != app);
        Guest.allowAccounts(app);
        // A book of the server on the shelf, left at chapter 4 (as the reader leaves it).
        RoboGuice.getInjector(app).getInstance(BookDao.class).saveBook(BookApi.create().getBookInfos(BOOK).get(0));
        BookReadRecord record = BookReadRecord.createForBook(BOOK);
        record.setChapterIndex(4);
        RoboGuice.getInjector(app).getInstance(ReadRecordDao.class).saveReadRecord(record);

        AccountManager accounts = AccountManager.get(app);
        ActivityController<MainActivityV2> main = Robolectric.buildActivity(MainActivityV2.class).setup();
        Idle.until(() -> accounts.getAccountsByType(app.getPackageName()).length > 0 && PreferenceStore.getUserInfo() != null
                && !creating.get(), 15000);
        User guest = PreferenceStore.getUserInfo();
        assertEquals(guest.getUserID(), accounts.getAccountsByType(app.getPackageName())[0].name);
        assertTrue(guest.isTempUser());

        // A signed-in account (a guest's progress stays on the device); back to the app once the main screen's 20 minutes between cloud syncs have passed.
        User user = Guest.account(app);
        ((AtomicLong) ReflectionHelpers.getStaticField(MainActivityV2.class, "lastCloudSyncTime"))
                .set(System.currentTimeMillis() - 21 * 60 * 1000L);
        main.pause().resume();
        Idle.until(() -> {
            try {
                List<UpdateProgressParam> cloud = RemoteApi.getInstance().getProgressBooks(user.getUserID(), user.getLgaxy());
                return cloud != null && cloud.stream().anyMatch(p -> BOOK.equals(p.getBookid()) && p.getChapter() == 4);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 15000);
    }
}
