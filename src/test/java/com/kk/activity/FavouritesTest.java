package com.kk.activity;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.task.FavoriteTask;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.SeriesService;
import app.book.BookList;
import app.flags.BookListType;
import roboguice.RoboGuice;

/**
 * Jobs 19, 20, 22: another user's book list is collected and uncollected; a collected book is on the
 * user's collected list and favourites list; a tag's "more" list holds the books of that tag.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private static final String ID = "5f3a9c2e-7d41-4b8e-a6f0-00000000100";

    @Test
    public void favouritesToggleAndAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.account(app); // collecting is for signed-in accounts, not the guest
        String other = user.getUserID() + "f", name = "别人的书单" + System.nanoTime();
        SeriesService series = RoboGuice.getInjector(app).getInstance(SeriesService.class);
        series.createSeries(name, "三本书", "[{\"bookID\":\"" + ID + "1\",\"status\":\"1\"},"
                + "{\"bookID\":\"" + ID + "3\",\"status\":\"1\"},{\"bookID\":\"" + ID + "4\",\"status\":\"1\"}]", other, null);
        String id = null;
        for (BookList list : series.getUserSeriesPage(other, BookListType.Create, 1).getSeriess()) {
            id = name.equals(list.getName()) ? list.getId() : id;
        }
        SpecialBookDetailsActivity page = Robolectric.buildActivity(SpecialBookDetailsActivity.class,
                SpecialBookDetailsActivity.intentFromSeriesId(app, id)).setup().get();
        Idle.until(() -> ViewText.shows(page, name), 15000);
        View collect = page.findViewById(R.id.act_special_book_detail_bottom_collect);
        collect.performClick();
        Idle.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        collect.performClick();
        Idle.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A collected book (the task takes an Activity, as the screens that run it are).
        boolean[] done = new boolean[1];
        new FavoriteTask(page, ID + "5", FavoriteTask.TYPE_FAVORITE, FavoriteTask.ACTION_ADD) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                done[0] = true;
            }
        }.execute();
        Idle.until(() -> done[0], 10000);
        NewBookListActivity collected = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.bookCollectedIntent(app, 0, "我的收藏")).setup().get();
        Idle.until(() -> ViewText.shows(collected, "晚风与少年"), 15000);
        assertFalse(ViewText.shows(collected, "星海拾光"));
        BookListActivityV2 favourites = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.favoritesIntent(app)).setup().get();
        Idle.until(() -> ViewText.shows(favourites, "晚风与少年"), 15000);
        assertFalse(ViewText.shows(favourites, "星海拾光"));
    }

    @Test
    public void tagMoreListHoldsTheTagsBooks() {
        Application app = RuntimeEnvironment.getApplication();
        NewBookListActivity page = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.bookTagIntent(app, "成长", "成长")).setup().get();
        Idle.until(() -> ViewText.shows(page, "青石镇的铸剑人") && ViewText.shows(page, "星海拾光"), 15000);
        assertFalse(ViewText.shows(page, "第七号列车"));
    }
}
