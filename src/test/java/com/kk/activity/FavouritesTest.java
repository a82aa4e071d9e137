/*
 * Exercises collecting book lists and books through SeriesService, FavoriteTask and the list
 * screens. The first test creates a three-book list owned by another user id, toggles it with the
 * detail page's collect button, then collects one book and checks it on the collected list and on
 * the favourites list. Two edit-mode tests check that leaving edit mode, once with onBackPressed
 * and once with KEYCODE_BACK, drops the earlier pick, so only the next round's pick is deleted
 * after the dialog's OK. Book ids are ID plus one digit. collect runs FavoriteTask once per book
 * and waits for each to finish; pick and tick select rows by title or by book id.
 */
package com.kk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.task.FavoriteTask;
import com.zalratec.model.Book;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.SeriesService;
import app.book.BookList;
import app.flags.BookListType;
import roboguice.RoboGuice;

/**
 * Another user's book list is collected and uncollected; a collected book is on the
 * user's collected list and favourites list; a tag's "more" list holds the books of that tag.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * An id prefix: appending a digit gives a book id, e.g. ID + "1" is
     * "5f3a9c2e-7d41-4b8e-a6f0-000000001001".
     */
    private static final String ID = "5f3a9c2e-7d41-4b8e-a6f0-00000000100";

    @Test
    public void favouritesToggleAndAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.account(app); // collecting is for signed-in accounts, not the guest
        // Appending "f" to the signed-in user's id gives a different owner, so the list is someone
        // else's; the nanoTime suffix keeps the list name unique across runs.
        String other = user.getUserID() + "f", name = "别人的书单" + System.nanoTime();
        SeriesService series = RoboGuice.getInjector(app).getInstance(SeriesService.class);
        // The JSON array names three books, each with status "1", and other is passed as the
        // owner.
        series.createSeries(name, "三本书", "[{\"bookID\":\"" + ID + "1\",\"status\":\"1\"},"
                + "{\"bookID\":\"" + ID + "3\",\"status\":\"1\"},{\"bookID\":\"" + ID + "4\",\"status\":\"1\"}]", other, null);
        String id = null;
        // Only the first page of the other user's created lists is scanned; id stays null if the
        // name is not there, and the last match wins.
        for (BookList list : series.getUserSeriesPage(other, BookListType.Create, 1).getSeriess()) {
            id = name.equals(list.getName()) ? list.getId() : id;
        }
        SpecialBookDetailsActivity page = Robolectric.buildActivity(SpecialBookDetailsActivity.class,
                SpecialBookDetailsActivity.intentFromSeriesId(app, id)).setup().get();
        Idle.until(() -> ViewText.shows(page, name), 15000);
        View collect = page.findViewById(R.id.act_special_book_detail_bottom_collect);
        // The first click collects and waits for its toast before the second click uncollects, so
        // the two toasts cannot be confused.
        collect.performClick();
        Idle.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        collect.performClick();
        Idle.until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A collected book (the task takes an Activity, as the screens that run it are).
        collect(page, ID + "5");
        // The collected list is built only after collect has waited for the task, so the book must
        // already be on the server's list.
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
    public void deleteTakesOnlyTheBooksStillPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app);
        // Built only to serve as the Activity the tasks run from; a separate instance is built
        // later for the checks.
        Activity host = Robolectric.buildActivity(NewBookListActivity.class, // a screen that runs tasks
                NewBookListActivity.bookCollectedIntent(app, 0, "我的收藏")).setup().get();
        collect(host, ID + "1", ID + "5");
        NewBookListActivity collected = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.bookCollectedIntent(app, 0, "我的收藏")).setup().get();
        Idle.until(() -> ViewText.shows(collected, "青石镇的铸剑人") && ViewText.shows(collected, "晚风与少年"), 15000);

        // One book picked, then back leaves delete mode; the next round picks the other and deletes.
        View edit = collected.getActionBarMenu().getChildItemView(0);
        edit.performClick();
        pick(collected, "青石镇的铸剑人");
        collected.onBackPressed();
        edit.performClick();
        pick(collected, "晚风与少年");
        edit.performClick();
        // Confirming the latest dialog starts the deletion of whatever is picked at that moment.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        Idle.until(() -> !ViewText.shows(collected, "晚风与少年"), 15000);
        // The book picked only in the abandoned round must survive, which shows Back cleared that
        // pick.
        assertTrue(ViewText.shows(collected, "青石镇的铸剑人"));
    }

    /** Adds the books to the account's favourites, one task after another, from a screen that runs tasks. */
    private static void collect(Activity host, String... books) {
        for (String book : books) {
            // A one-element array, because the anonymous subclass can only capture an effectively
            // final variable and onFinally must set the flag.
            boolean[] done = new boolean[1];
            new FavoriteTask(host, book, FavoriteTask.TYPE_FAVORITE, FavoriteTask.ACTION_ADD) {
                @Override
                protected void onFinally() throws RuntimeException {
                    // The task's own onFinally runs before the flag is set, so the next book's
                    // task starts only after this one has fully finished.
                    super.onFinally();
                    done[0] = true;
                }
            }.execute();
            // Each book gets up to 10 seconds, and the tasks run strictly one after another.
            Idle.until(() -> done[0], 10000);
        }
    }

    private static void pick(NewBookListActivity page, String title) {
        ListView rows = page.findViewById(R.id.fg_book_list_all_base_lv);
        View row = ViewText.find(rows, title);
        // Climbs to the list's direct child, which performItemClick and getPositionForView need.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        rows.performItemClick(row, rows.getPositionForView(row), 0);
    }

    @Test
    public void tagMoreListHoldsTheTagsBooks() {
        Application app = RuntimeEnvironment.getApplication();
        NewBookListActivity page = Robolectric.buildActivity(NewBookListActivity.class,
                NewBookListActivity.bookTagIntent(app, "成长", "成长")).setup().get();
        Idle.until(() -> ViewText.shows(page, "青石镇的铸剑人") && ViewText.shows(page, "星海拾光"), 15000);
        // A book without the tag must not appear on the tag's list, so the list is filtered rather
        // than showing everything.
        assertFalse(ViewText.shows(page, "第七号列车"));
    }

    @Test
    public void backOutOfEditModeForgetsTheTickedBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app);
        // The tasks run from a screen of the app, as the detail page's collect button runs them.
        BookListActivityV2 host = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.favoritesIntent(app)).setup().get();
        collect(host, ID + "3", ID + "5");
        BookListActivityV2 page = Robolectric.buildActivity(BookListActivityV2.class,
                BookListActivityV2.favoritesIntent(app)).setup().get();
        Idle.until(() -> ViewText.shows(page, "第七号列车") && ViewText.shows(page, "晚风与少年"), 15000);
        View edit = page.getActionBarMenu().getChildItemView(0);

        // 第七号列车 is ticked, then Back leaves edit mode; later only 晚风与少年 is ticked and deleted.
        edit.performClick();
        tick(page, ID + "3");
        // Back is sent as a key event this time, the route the other edit-mode test skips by
        // calling onBackPressed.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.performClick();
        tick(page, ID + "5");
        edit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Also waits for the removal spinner to go, so the assertion below reads the list after
        // the server answered.
        Idle.until(() -> !ViewText.shows(page, "晚风与少年")
                && page.findViewById(R.id.fg_book_list_remove_progress_loading).getVisibility() != View.VISIBLE, 15000);
        assertTrue(ViewText.shows(page, "第七号列车"));
    }

    /** Taps the row of the book, as the user does in edit mode. */
    private static void tick(BookListActivityV2 page, String bookId) {
        // Walks the adapter rows and skips any whose data is not a Book.
        for (int i = 0; i < page.adapter.getCount(); i++) {
            Object row = page.adapter.getItem(i).getData();
            if (row instanceof Book && bookId.equals(((Book) row).getBookID())) {
                // onItemClick takes a list position, which counts header views first; with one
                // header, adapter row 0 is position 1.
                page.onItemClick(null, null, i + page.listView.getHeaderViewsCount(), 0);
                return;
            }
        }
        // A missing book fails the test here instead of leaving edit mode with nothing ticked.
        throw new AssertionError("no row for " + bookId);
    }
}
