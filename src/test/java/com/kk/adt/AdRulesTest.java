package com.kk.adt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.Guest;
import com.app.Idle;
import com.app.ViewText;
import com.app.util.PreferenceStore;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.GuideActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.core.wdiget.SimpleReaderView;
import com.kk.reader.core.Page;
import com.kk.reader.core.PaintHelper;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.AppSettings;
import com.zalratec.model.Book;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.ad.AdConfig;
import app.ad.AdConfig2;
import app.ad.AdSelector;
import app.ebook.PageLoader;
import app.push.GlobalConfigTask;
import app.util.DateUtils;
import app.util.JsonUtil;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.impl.ADFactoryImplFB;
import app.ebook.PageItem;

/**
 * The app's own rules around ads, with every ad failing as the stand-ins make them fail, and its
 * house ad (the server's ads.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private Application app;
    private AppSettings original;
    private long createdBefore;
    private final boolean adsOn = PreferenceStore.hasAdvertGdt();

    @After
    public void restore() {
        // The app's preferences outlive a test in this JVM: leave them as the app had them.
        if (original != null) {
            PreferenceStore.setGlobalServerConfig(original);
        }
        PreferenceStore.setAdvertConfig(AdConfig2.getEmptyInstance());
        PreferenceStore.setAdvertGdt(adsOn);
    }

    @Before
    public void setUp() {
        createdBefore = System.currentTimeMillis();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
    }

    /** Changes the server's settings once the app's own fetch of them at its start is in. */
    private void configure(java.util.function.Consumer<AppSettings> change) {
        // The application's start (just before this test) fetches them (GlobalConfigTask) and stamps
        // what it stores with the time, to the second; an earlier test's fetch is older. A fetch may
        // take as long as the HTTP client's connect and read timeouts (45 s) on a busy machine.
        String started = DateUtils.formatDateV2(createdBefore - 1000, "yyyy-MM-dd HH:mm:ss");
        Idle.until(() -> !fetching() && PreferenceStore.getGlobalServerConfig().getLastUpdateTime() != null
                && PreferenceStore.getGlobalServerConfig().getLastUpdateTime().compareTo(started) >= 0, 60000);
        original = PreferenceStore.getGlobalServerConfig();
        AppSettings s = JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(original), AppSettings.class);
        change.accept(s);
        PreferenceStore.setGlobalServerConfig(s);
    }

    /**
     * Whether a fetch is still on its way to the stored settings. A fetch inside a preference commit
     * has already put its value in PreferenceStore's cache; an earlier test's fetch can stay parked
     * there for good once that test's environment is gone, so it doesn't count.
     */
    private static boolean fetching() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean committing = false;
            for (StackTraceElement e : stack) {
                committing |= e.getMethodName().equals("commit");
                if (e.getClassName().equals(GlobalConfigTask.class.getName()) && !committing) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void splashGoesOnToTheMainScreenWhenItsAdFails() {
        // A launch ad is configured, and the splash would wait 30 s for it before giving up.
        configure(s -> {
            s.setAl_insert_launch("launch-unit");
            s.setKaipin_request_time_out(30);
        });
        Robolectric.buildActivity(GuideActivityV2.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !MainActivityV2.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("main screen started once the ad failed", next);
    }

    private static String text(Page page) {
        StringBuilder sb = new StringBuilder();
        for (PageItem item : page.getContents()) {
            sb.append(item.getContent());
        }
        return sb.toString();
    }

    private static Page shownPage(BookReadingActivityV2 activity) {
        SimpleReaderView view = (SimpleReaderView) activity.findViewById(com.app.R.id.act_book_reading_layout);
        Idle.until(() -> view.getHelper() != null && view.getCurPageInfo() != null, 20000);
        return view.getCurPageInfo();
    }

    @Test
    public void servedChapterEndAdFailsToTheNextChapterAndTheHouseAdOpensItsBook() {
        // Ads are on; the application's start fetched the server's ad slots (ads.json), Google and
        // Facebook at the chapter end, from which the main screen makes that ad (an earlier test's
        // main screen may have left its own).
        PreferenceStore.setAdvertGdt(true);
        Idle.until(() -> PreferenceStore.getAdvertConfig().getChapterEnd() != null
                && PreferenceStore.getAdvertConfig().getChapterEnd().getAdGG() != null, 10000);
        ReflectionHelpers.setStaticField(MainActivityV2.class, "chapterEndAd", null);
        Guest.login(app);
        Robolectric.buildActivity(MainActivityV2.class).setup();
        Idle.forMs(1000);
        AdSelector end = ((AdvProxyByChapterPage) MainActivityV2.getChapterEndAd()).advPosLst;
        assertEquals("gg-chapter-end", end.getAdGG().getAdId());
        assertEquals("fb-chapter-end", end.getAdFB().getAdId());

        BookReadingActivityV2 reader = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookIdAndChapter(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001", false, null, 0)).setup().get();
        Page first = shownPage(reader);
        assertTrue(text(first), text(first).contains(PaintHelper.toTraditional("阿砚推开铁匠铺的门")));
        // The chapter's end carries the place of its ad (the reward and discussion tip).
        assertTrue(text(first), text(first).contains("打赏"));
        assertNull(MainActivityV2.getChapterEndAd().getAdvertEntity());

        reader.turnPageOnUiThread(true);
        Idle.until(() -> shownPage(reader) != first, 10000);
        Page next = shownPage(reader);
        assertEquals(1, next.getSelection().getChapterIndex());
        assertTrue(text(next), text(next).contains(PaintHelper.toTraditional("炉火烧了一整夜")));

        // The reading menu, opened by a tap on the page's centre, shows the house ad (ads.json) that
        // promotes its book; a tap opens the book's detail.
        View house = reader.findViewById(com.app.R.id.layout_reader_advert_content_iv);
        reader.onRefresh();
        Idle.until(() -> house.isShown(), 10000);
        ViewText.shows(reader, "");
        assertTrue(house.getWidth() > 0 && house.getHeight() > 0);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        house.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailsActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("5f3a9c2e-7d41-4b8e-a6f0-000000001002", detail.getStringExtra("bookId"));
    }

    @Test
    public void adFreeTimeFromARewardedVideoSuppressesAdPlacesUntilItRunsOut() throws Exception {
        configure(s -> s.setFreeAdMins(30));
        BookReadingActivityV2 reader = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookIdAndChapter(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001", false, null, 0)).setup().get();
        shownPage(reader);
        PageLoader places = ((SimpleReaderView) reader.findViewById(com.app.R.id.act_book_reading_layout)).getHelper();
        Book book = new Book();
        book.setBookID("5f3a9c2e-7d41-4b8e-a6f0-000000001001");

        // Recorded as the reader does after a rewarded video: the end of the ad-free time.
        long t0 = System.currentTimeMillis();
        PreferenceStore.setNoAdvExpireTimeByLookVideo(t0 + 5000);
        // The ad state is cached for 3 s; past that, the recorded time decides.
        Thread.sleep(Math.max(0, t0 + 3100 - System.currentTimeMillis()));
        assertFalse(places.hasAdConfig(book, places.getChapter(0)));

        Thread.sleep(Math.max(0, t0 + 8300 - System.currentTimeMillis()));
        assertTrue(places.hasAdConfig(book, places.getChapter(0)));
    }

    @Test
    public void facebookReadingInsertTriesEachOfItsIdsOnNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADRunnable ad = new ADFactoryImplFB().createReadInsertForFB(activity, "app", "a&b&c");
        List<Object> failed = new ArrayList<>();
        ad.setCallback(new ADCallback() {
            @Override public void onAdFailed(Object data) { failed.add(data); }
            @Override public void onAdClick(Object data) { }
            @Override public void onAdDismissed() { }
            @Override public void onAdPresent(Object data) { }
        });
        ad.load();
        shadowOf(Looper.getMainLooper()).idle();
        // Each id answers "No fill" in turn; the next id is asked at once, not after the 30 s wait.
        assertEquals(3, failed.size());
        assertTrue(failed.get(2).toString(), failed.get(2).toString().contains("\"adId\":\"c\""));
    }

    @Test
    public void launchAdShowsTheOneItsConfigDrawsWhenBothLoad() {
        configure(s -> s.setA27a(15));
        // Once the application's start has stored the served ad slots, the launch slot is set to
        // Facebook and Google, Google weighted to be drawn (Facebook wins one draw in 2^31 - 1).
        PreferenceStore.setAdvertGdt(true);
        Idle.until(() -> PreferenceStore.getAdvertConfig().getChapterEnd() != null
                && PreferenceStore.getAdvertConfig().getChapterEnd().getAdGG() != null, 10000);
        AdSelector kaiPin = new AdSelector();
        kaiPin.setAdFB(new AdConfig(1, "fb-reader", "fb-launch"));
        kaiPin.setAdGG(new AdConfig(Integer.MAX_VALUE - 1, "gg-reader", "gg-launch"));
        AdConfig2 config = PreferenceStore.getAdvertConfig();
        config.setKaiPin(kaiPin);
        PreferenceStore.setAdvertConfig(config);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> presented = new ArrayList<>();
        AdvProxyByKaiPin proxy = new AdvProxyByKaiPin(activity, new ADCallback() {
            @Override public void onAdFailed(Object data) { }
            @Override public void onAdClick(Object data) { }
            @Override public void onAdDismissed() { }
            @Override public void onAdPresent(Object data) { presented.add(data); }
        });
        proxy.load();
        // Both SDKs report an ad (the stand-ins never do, so their reports are made here).
        ((ADCallback) ReflectionHelpers.getField(ReflectionHelpers.getField(proxy, "fbAd"), "adCallback")).onAdPresent("fb-ad");
        ((ADCallback) ReflectionHelpers.getField(ReflectionHelpers.getField(proxy, "ggAd"), "adCallback")).onAdPresent("gg-ad");
        proxy.destroy();
        assertEquals(List.of("gg-ad"), presented);
    }
}
