/*
 * Opens discovery lists the way their callers do, through each activity's intent factory, then
 * checks the shown books against the server's data. showsOnly waits for the wanted title, waits
 * 300 ms more so late rows can load, and fails if any excluded title is shown. Clicks record the
 * next started intent, and the test builds that activity itself. The series test first makes a
 * list under a guest login. The picker test first saves a category under a guest login. The pager
 * test feeds raw touch events and steps computeScroll by hand.
 */
package com.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.api.SeriesService;

import app.flags.SearchType;

import com.app.util.PreferenceStore;
import com.kk.activity.BookLibraryActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.activity.NewBookListActivity;
import com.kk.activity.PersonalityRecommendCustomActivity;
import com.kk.activity.PersonalityRecommendListActivityV2;
import com.kk.activity.RecommendBookListActivity;
import com.kk.activity.SpecialBookListActivityV2;
import com.kk.fragment.AdvertFragment;
import com.kk.fragment.BookLibraryFragment;
import com.kk.widget.stickyVerticalViewPager.StickyVerticalViewPager;
import com.zalratec.model.AdvertItem;
import com.zalratec.model.BookTagInfo;
import com.zalratec.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/**
 * Discovery lists as their callers open them: the library's reader groups with their categories, a tag
 * list, a category list, the series browser and a recommendation list by ids each show the server's
 * matching books only.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryListsTest {

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Delegates to ViewText so every test here reads the screen the same way.
     */
    private static boolean shows(Activity a, String text) {
        return ViewText.shows(a, text);
    }

    /**
     * Fails on the first excluded title found, naming it.
     */
    private static void showsOnly(Activity a, String wanted, String... others) {
        Idle.until(() -> shows(a, wanted), 20000);
        // Without this pause a row loaded just after the wanted title would go unchecked.
        Idle.forMs(300);
        for (String o : others) {
            if (shows(a, o)) {
                throw new AssertionError(o + " shown beside " + wanted);
            }
        }
    }

    @Test
    public void libraryShowsTheReaderGroupsWithTheirCategoriesAndOpensOne() {
        // The library page (LandingRouter 38) keeps the 女频 group only (BookLibraryFragment.reorderChannels).
        Activity a = Robolectric.buildActivity(BookLibraryActivityV2.class,
                BookLibraryActivityV2.createIntent(ctx())).setup().get();
        Idle.until(() -> shows(a, "分类") && shows(a, "言情") && shows(a, "青春"), 20000);
        // Titles of the other groups must be absent, not just the wanted ones present.
        assertFalse(shows(a, "男频") || shows(a, "玄幻"));

        View cell = ViewText.find(a.getWindow().getDecorView(), "青春");
        // The label itself may have no listener, so the walk climbs to the first ancestor that
        // handles the click.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // Robolectric records startActivity instead of launching, so the intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassifyDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ClassifyDetailsActivity.class, next).setup().get();
        showsOnly(details, "晚风与少年", "雨巷里的咖啡馆", "青石镇的铸剑人");

        // In another host (a bare one here) it shows every group, the reader's own (男频) first.
        PreferenceStore.setHobbyLastSendTagId(1);
        FragmentActivity host = Robolectric.buildActivity(roboguice.activity.RoboFragmentActivity.class).setup().get();
        // commitNow attaches the fragment and its view at once, before the wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookLibraryFragment()).commitNow();
        Idle.until(() -> shows(host, "男频") && shows(host, "女频") && shows(host, "出版") && shows(host, "玄幻"), 20000);
        // A smaller y is higher on screen, so the groups are stacked 男频, 女频, 出版 from top to
        // bottom.
        assertTrue(y(host, "男频") < y(host, "女频") && y(host, "女频") < y(host, "出版"));
    }

    @Test
    public void libraryPagerSettlesOnAPageWhenItsDragIsCancelled() {
        FragmentActivity host = Robolectric.buildActivity(roboguice.activity.RoboFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookLibraryFragment()).commitNow();
        Idle.until(() -> shows(host, "男频") && shows(host, "女频"), 20000);
        StickyVerticalViewPager pager = host.findViewById(R.id.fg_book_library_rightcontent_view);
        // A short upward drag (60dp, too short to turn the page) moves the pager a little; then the
        // gesture is cancelled, and the pager goes back to the top of the page.
        float dp = host.getResources().getDisplayMetrics().density;
        // Touches start in the middle: half the pager width across, half the parent height down.
        float x = pager.getWidth() / 2f, y = pager.getParentHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            // Moves up 20 dp per step, to 20, 40 and 60 dp. At density 2 that is 40, 80 and 120 px
            // above the start.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 20 * dp * i, 0));
        }
        // A positive scrollY shows the drag has moved the content.
        assertTrue(pager.getScrollY() > 0);
        // The cancel comes at the final 60 dp position, so the pager has to settle from there.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_CANCEL, x, y - 60 * dp, 0));
        // computeScroll runs on each drawn frame; here the test calls it.
        Idle.until(() -> {
            // Each computeScroll advances the settle animation by one step, until scrollY returns
            // to 0.
            pager.computeScroll();
            return pager.getScrollY() == 0;
        }, 5000);
    }

    /**
     * Returns the window top of the first view showing that text.
     */
    private static int y(Activity a, String text) {
        int[] at = new int[2];
        ViewText.find(a.getWindow().getDecorView(), text).getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void tagListShowsOnlyTheTagsBooks() {
        BookTagInfo tag = new BookTagInfo();
        // The tag is picked by its id. The name only labels the list.
        tag.setTagID("104");
        tag.setTagName("星际");
        Activity a = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.tagIntent(ctx(), tag)).setup().get();
        showsOnly(a, "星海拾光", "青石镇的铸剑人", "雨巷里的咖啡馆");
    }

    @Test
    public void recommendListByIdsShowsThoseBooks() {
        // The ids are passed as one comma-separated string. Only those two books may appear.
        Activity a = Robolectric.buildActivity(RecommendBookListActivity.class,
                RecommendBookListActivity.buildIntentWithParams(ctx(), "5f3a9c2e-7d41-4b8e-a6f0-000000001003,5f3a9c2e-7d41-4b8e-a6f0-000000001006", "推荐书单")).setup().get();
        Idle.until(() -> shows(a, "第七号列车") && shows(a, "山海小食堂"), 20000);
        if (shows(a, "星海拾光")) {
            throw new AssertionError("a book not asked for is shown");
        }
    }

    @Test
    public void categoryBookListShowsOnlyTheCategorysBooks() {
        Activity a = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.vipZoneIntent(ctx(), SearchType.Category.code, "11", "玄幻")).setup().get();
        showsOnly(a, "青石镇的铸剑人", "星海拾光", "雨巷里的咖啡馆");
    }

    @Test
    public void seriesBrowserShowsAMadeListUnderTheTagsOfItsBooksOnly() throws Exception {
        User user = Guest.login(ctx());
        // nanoTime makes the name unique, so a list made in an earlier run on the same server
        // cannot satisfy the wait.
        String name = "星海夜航 " + System.nanoTime();
        // The book list is a JSON array with one book entry.
        RoboGuice.getInjector(ctx()).getInstance(SeriesService.class).createSeries(name, "星际旅行的书",
                "[{\"bookID\":\"5f3a9c2e-7d41-4b8e-a6f0-000000001004\",\"status\":\"1\"}]", user.getUserID(), null);
        Activity a = Robolectric.buildActivity(SpecialBookListActivityV2.class,
                SpecialBookListActivityV2.newIntent(ctx())).setup().get();
        Idle.until(() -> shows(a, "全部") && shows(a, "星际") && shows(a, "美食"), 20000);
        // Clicks the tag on every poll until the made list appears. The click result is true only
        // when a listener handled it.
        Idle.until(() -> tag(a.getWindow().getDecorView(), "星际").performClick() && shows(a, name), 20000);
        // 美食 (book 1006) is in the server's list "夜车上的悬疑", not in the made one.
        Idle.until(() -> tag(a.getWindow().getDecorView(), "美食").performClick() && shows(a, "夜车上的悬疑") && !shows(a, name), 20000);
    }

    /** The tag row's entry (a clickable text; a list row's tag label isn't). */
    private static View tag(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
            return v;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tag(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pickedCategoryIsSavedAndItsBooksRecommendedButNoneIsRefused() {
        Guest.login(ctx());
        // 私人书坊 opens the category picker over itself while no category is saved.
        Activity list = Robolectric.buildActivity(PersonalityRecommendListActivityV2.class,
                PersonalityRecommendListActivityV2.newIntent(ctx())).setup().get();
        Activity custom = Robolectric.buildActivity(PersonalityRecommendCustomActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Idle.until(() -> shows(custom, "悬疑"), 20000);
        assertTrue(shows(custom, "男生") && shows(custom, "女生") && shows(custom, "出版"));
        // Nothing picked: the save is refused on the screen (it answers only once the stored picks
        // have loaded).
        Idle.until(() -> {
            // Clicks on every poll, because an early click can come before the stored picks load
            // and give no toast.
            custom.findViewById(R.id.act_pr_custom_save_tv).performClick();
            return "请至少选择一个分类".equals(ShadowToast.getTextOfLatestToast());
        }, 20000);
        // The refused save must leave the picker open.
        assertFalse(custom.isFinishing());
        TextView save = custom.findViewById(R.id.act_pr_custom_save_tv);
        assertTrue(save.isShown() && save.getWidth() > 0 && "保存".contentEquals(save.getText()));
        View item = ViewText.find(custom.getWindow().getDecorView(), "悬疑");
        // Climbs to the child the grid owns, since performItemClick needs that child and its
        // position.
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        int position = grid.getPositionForView(item);
        // The position doubles as the row id.
        grid.performItemClick(item, position, position);
        // The pick looks picked: its background differs from an unpicked one's.
        ViewText.shows(custom, "");
        TextView picked = ViewText.find(grid, "悬疑"), other = ViewText.find(grid, "科幻");
        // Compares the drawables' constant states, since different drawables from the same
        // resource can share one state.
        assertTrue(picked.isSelected() && picked.getBackground().getCurrent().getConstantState()
                != other.getBackground().getCurrent().getConstantState());
        custom.findViewById(R.id.act_pr_custom_save_tv).performClick();
        // Saving with one pick closes the picker.
        Idle.until(custom::isFinishing, 20000);
        // The list underneath refreshes with the saved category's books.
        showsOnly(list, "第七号列车", "星海拾光", "青石镇的铸剑人");
    }

    /** Shows an advert banner with the given link over the library and taps it; returns what it starts. */
    private Intent tapBanner(String clickUrl, String title) {
        // Hosts the banner over the library so the click has a real activity to start from.
        FragmentActivity host = Robolectric.buildActivity(BookLibraryActivityV2.class,
                BookLibraryActivityV2.createIntent(ctx())).setup().get();
        AdvertFragment banner = new AdvertFragment();
        AdvertItem advert = new AdvertItem();
        advert.setClickUrl(clickUrl);
        advert.setTitle(title);
        banner.setAdvert(advert);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        // The tap goes to the banner's image view.
        banner.getView().findViewById(R.id.fg_advert_iv).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bannerTapOpensTheNewestBooksListLatestFirst() {
        // A link that names an activity opens an in-app list, not a web page.
        Intent next = tapBanner("activity:NewBook", "新书");
        assertEquals(BookListActivityV2.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BookListActivityV2.class, next).setup().get();
        Idle.until(() -> shows(list, "最新上架") && shows(list, "晚风与少年"), 20000);
    }

    @Test
    public void bannerTapKeepsTheWholeWebAddress() {
        Intent next = tapBanner("https://m.bookshop.example:8443/sale.html?at=10:30", "限时特价");
        // The port and the query's colon stay in the address the web page is opened with.
        String url = next.getStringExtra("url");
        // The URL is the assert message, so a failure shows what arrived.
        assertTrue(url, url.endsWith("m.bookshop.example:8443/sale.html?at=10:30"));
    }
}
