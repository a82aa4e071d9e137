/*
 * Runs more discovery screens against the server's books: the landing route to the recommend page,
 * the making of a book list, a list's page adding a shelf group, and the daily cards. Shelf state
 * is read through BookDao from the RoboGuice injector. onShelf treats a lookup that throws the
 * same as a book that is absent. Book ids are ID plus one digit. Making a list drives two
 * activities at once: the search screen's picks reach the create screen's list, and submits are
 * checked against its rules.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.SeriesService;
import app.book.BookList;
import app.flags.BookListType;

import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.app.task.AddBookByUrlTask;
import com.app.util.LandingRouter;
import com.kk.activity.BookShelfRecommendActivityV2;
import com.kk.activity.RecommendActivityV2;
import com.kk.activity.SpecialBookDetailsActivity;
import com.kk.activity.SpecialBookNewActivityV2;
import com.kk.activity.SpecialBookSearchActivityV2;
import com.kk.activity.UserOwnBookListActivityV2;
import com.zalratec.model.BookGroup;
import com.zalratec.model.LandTarget;
import com.zalratec.model.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/**
 * More discovery screens as the program joins them: the recommendation page, making a book list
 * and finding it among the user's own, a book list's page adding its books as a shelf group, and
 * the daily cards, whose buttons say what they do, putting a liked book on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMoreTest {
    /**
     * One trailing digit completes an id. For example ID + "4" ends in 1004.
     */
    private static final String ID = "5f3a9c2e-7d41-4b8e-a6f0-00000000100";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static boolean shows(Activity a, String text) {
        return ViewText.shows(a, text);
    }

    private static BookDao shelf() {
        return RoboGuice.getInjector(app()).getInstance(BookDao.class);
    }

    /**
     * Any exception from the lookup counts as not on the shelf.
     */
    private static boolean onShelf(String id) {
        try {
            return shelf().getBook(id) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void recommendPageFromItsLandingListsTheReaderGroupsBooks() {
        LandTarget target = new LandTarget();
        target.setLandType(37);
        // A bare activity only serves as the context for the landing route. The started intent is
        // read next.
        LandingRouter.openLandingPage(Robolectric.buildActivity(Activity.class).setup().get(), target);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecommendActivityV2.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RecommendActivityV2.class, next).setup().get();
        // No reader group chosen yet: the women's group.
        Idle.until(() -> shows(page, "雨巷里的咖啡馆") && shows(page, "晚风与少年"), 20000);
        assertFalse(shows(page, "星海拾光"));
        // A card (the server's style 1) shows its intro once and its one wide cover, none of the other styles' views.
        View card = (View) ViewText.find(page.getWindow().getDecorView(), "雨巷里的咖啡馆").getParent();
        // Counts the views of the other card styles that are shown. The check needs zero.
        int shown = 0;
        for (int id : new int[] {R.id.item_recommend_layout_root_0_tv, R.id.item_recommend_layout_root_2_tv, R.id.item_recommend_layout_root_0_iv,
                R.id.item_recommend_layout_root_2_iv1, R.id.item_recommend_layout_root_2_iv2, R.id.item_recommend_layout_root_2_iv3}) {
            shown += card.findViewById(id).isShown() ? 1 : 0;
        }
        View cover = card.findViewById(R.id.item_recommend_layout_root_1_iv), intro = card.findViewById(R.id.item_recommend_layout_root_1_tv);
        // The cover has to be wider than 540 px, and the intro has to take up height.
        assertTrue(shown == 0 && cover.isShown() && cover.getWidth() > 540 && intro.isShown() && intro.getHeight() > 0);
    }

    @Test
    public void newBookListRefusesAnEmptyTitleOrTooFewBooksAndIsThenAmongTheUsersOwn() {
        Guest.login(app());
        SpecialBookNewActivityV2 create = Robolectric.buildActivity(SpecialBookNewActivityV2.class,
                SpecialBookNewActivityV2.createIntent(app())).setup().get();
        // Submitting with an empty title is refused with a toast, and the screen stays open.
        create.findViewById(R.id.act_special_book_new_submit).performClick();
        assertEquals("书单名不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        create.findViewById(R.id.act_special_book_new_add_btn).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(SpecialBookSearchActivityV2.class.getName(), next.getComponent().getClassName());
        SpecialBookSearchActivityV2 search = Robolectric.buildActivity(SpecialBookSearchActivityV2.class, next).setup().get();
        ListView results = search.findViewById(R.id.act_special_search_list);
        // The picks reach the list screen as events: its list holds the intro header, the books and the footer.
        ListView picked = create.findViewById(R.id.act_special_book_new_swipe_list);
        ((EditText) create.findViewById(R.id.act_special_book_new_edit_name)).setText("林苏夜读");
        ((EditText) picked.getAdapter().getView(0, null, picked)).setText("两位作者的四本书");
        for (String author : new String[]{"林远舟", "苏晚晴"}) {
            ((EditText) search.findViewById(R.id.act_special_search_input)).setText(author);
            search.findViewById(R.id.act_special_search_go).performClick();
            // The wait needs the author shown in the results and exactly two rows. Then both rows
            // are picked.
            Idle.until(() -> shows(search, " · " + author) && results.getCount() == 2, 20000);
            for (int i = 0; i < 2; i++) {
                results.performItemClick(null, i, i);
            }
            // The first author brings the picks to 2 books. The second brings them to 4.
            int books = author.equals("林远舟") ? 2 : 4;
            // The count includes the header and the footer, so 2 books give 4 rows.
            Idle.until(() -> picked.getAdapter().getCount() == books + 2, 10000);
            create.findViewById(R.id.act_special_book_new_submit).performClick();
            // With 2 books the submit is refused, since at least 3 are needed. With 4 it goes
            // through, and the screen closes.
            if (books == 2) {
                assertEquals("至少添加3本书籍！", ShadowToast.getTextOfLatestToast());
                assertFalse(create.isFinishing());
            }
        }
        Idle.until(create::isFinishing, 20000);
        // The search screen is closed by hand, since nothing else finishes it.
        search.finish();

        UserOwnBookListActivityV2 own = Robolectric.buildActivity(UserOwnBookListActivityV2.class,
                UserOwnBookListActivityV2.createIntent(app())).setup().get();
        Idle.until(() -> shows(own, "林苏夜读"), 20000);
    }

    @Test
    public void bookListPageShowsItsBooksAndAddsThemAsAShelfGroup() throws Exception {
        User user = Guest.login(app());
        SeriesService series = RoboGuice.getInjector(app()).getInstance(SeriesService.class);
        // The list holds books 1001 and 1003.
        series.createSeries("雨夜书单", "雨夜里读的几本书", "[{\"bookID\":\"" + ID + "1\",\"status\":\"1\"},"
                + "{\"bookID\":\"" + ID + "3\",\"status\":\"1\"}]", user.getUserID(), null);
        String id = null;
        for (BookList list : series.getUserSeriesPage(user.getUserID(), BookListType.Create, 1).getSeriess()) {
            // Keeps the id of the list with that name. If several match, the last one read wins.
            id = "雨夜书单".equals(list.getName()) ? list.getId() : id;
        }
        SpecialBookDetailsActivity page = Robolectric.buildActivity(SpecialBookDetailsActivity.class,
                SpecialBookDetailsActivity.intentFromSeriesId(app(), id)).setup().get();
        View add = page.findViewById(R.id.act_special_book_detail_bottom_adding);
        Idle.until(() -> shows(page, "雨夜书单") && shows(page, "青石镇的铸剑人") && shows(page, "第七号列车")
                && add.isEnabled(), 20000);
        assertFalse(shows(page, "星海拾光"));

        add.performClick();
        BookGroupDao groups = RoboGuice.getInjector(app()).getInstance(BookGroupDao.class);
        BookDao books = shelf();
        // Waits until both books are on the shelf before the group is read.
        Idle.until(() -> onShelf(ID + "1") && onShelf(ID + "3"), 20000);
        List<BookGroup> made = groups.getBookGroupList("雨夜书单");
        // Exactly one group carries the list's name, and both books belong to it.
        assertEquals(1, made.size());
        assertEquals(made.get(0).getGroupId(), books.getBook(ID + "1").getGroupId());
        assertEquals(made.get(0).getGroupId(), books.getBook(ID + "3").getGroupId());
        Idle.until(() -> shows(page, "已加入书架"), 5000);
    }

    @Test
    public void dailyCardsShowTheServersBooksAndLikingOnePutsItOnTheShelf() throws Exception {
        BookShelfRecommendActivityV2 cards = Robolectric.buildActivity(BookShelfRecommendActivityV2.class,
                BookShelfRecommendActivityV2.createIntent(app(), "今日必读")).setup().get();
        // The best scored book is on top.
        Idle.until(() -> shows(cards, "星海拾光"), 20000);
        // The liked book must not be on the shelf before the like.
        assertFalse(onShelf(ID + "4"));
        // Its two buttons are shown and say what they do.
        TextView collect = cards.findViewById(R.id.act_bf_commend_collect);
        TextView skip = cards.findViewById(R.id.act_bf_commend_del);
        assertTrue(collect.isShown() && skip.isShown());
        assertEquals("加入书架", collect.getText().toString());
        assertEquals("不感兴趣", skip.getText().toString());
        // The top card is opaque and shows its book; the buttons sit side by side under the stack.
        android.view.ViewGroup stack = cards.findViewById(R.id.act_bf_recommend_view);
        // The last child is drawn on top, so it is the top card.
        View top = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(ViewText.find(top, "星海拾光") != null
                && top.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        int[] s = new int[2], d = new int[2], c = new int[2];
        stack.getLocationInWindow(s);
        skip.getLocationInWindow(d);
        collect.getLocationInWindow(c);
        // The skip button sits below the stack, at the same height as collect, and ends at or
        // before where collect starts.
        assertTrue(d[1] >= s[1] + stack.getHeight() && d[1] == c[1] && d[0] + skip.getWidth() <= c[0]);

        cards.findViewById(R.id.act_bf_commend_collect).performClick();
        Idle.until(() -> onShelf(ID + "4"), 20000);
        // The today-added counter reads "1" after one like.
        Idle.until(() -> "1".equals(((android.widget.TextView) cards.findViewById(R.id.id_bf_recommend_today_add_tv))
                .getText().toString()), 5000);
    }

    @Test
    public void dailyCardsLeaveOutShelvedBooksAndASkippedCardStaysOffTheShelf() throws Exception {
        // With 1004 on the shelf first, the cards must leave it out, and another book comes to the
        // top.
        new AddBookByUrlTask(app(), ID + "4").execute();
        Idle.until(() -> onShelf(ID + "4"), 20000);
        BookShelfRecommendActivityV2 cards = Robolectric.buildActivity(BookShelfRecommendActivityV2.class,
                BookShelfRecommendActivityV2.createIntent(app(), "今日必读")).setup().get();
        Idle.until(() -> shows(cards, "青石镇的铸剑人"), 20000);
        assertFalse(shows(cards, "星海拾光"));

        cards.findViewById(R.id.act_bf_commend_del).performClick();
        Idle.until(() -> !shows(cards, "青石镇的铸剑人"), 5000);
        // Waits 1000 ms so a late add would be visible before the skipped book (1001) is checked
        // as off the shelf.
        Idle.forMs(1000);
        assertFalse(onShelf(ID + "1"));
    }
}
