/*
 * Drives the bookshelf fragment inside a fully set-up MainActivityV2 under Robolectric. Each test
 * saves books or groups through the injected BookDao and BookGroupDao, opens the main screen, acts
 * on the shelf's views and dialogs, then waits with Idle.until for the shelf adapter to show the
 * outcome. position() reads the adapter's items to find a book by id or a group by name, and
 * layout() sizes the window so RecyclerView holders exist for findViewHolderForAdapterPosition.
 * Screens the shelf starts are taken from the application's started-activity queue with started()
 * and built by hand. The shelf's stored preferences (default group, sort type, last-read book) are
 * reset or restored after each test.
 */
package com.kk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem2;
import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.app.util.BookComparator;
import com.app.util.PreferenceStore;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookGroupChoiceActivity;
import com.kk.activity.MainActivityV2;
import com.kk.activity.UserCloudBookShelfActivity;
import com.kk.activity.WebViewActivityV2;
import com.kk.adapter.BookShelfAdapter;
import com.kk.adapter.UserCloudBookShelfAdapter;
import com.kk.divider.AbstractItemHolder;
import com.kk.task.specialbook.BuildInBookLoadTask;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.zalratec.model.UpdateProgressParam;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

import app.api.RemoteApi;
import roboguice.RoboGuice;

/** The bookshelf tab as MainActivityV2 hosts it: delete, move into a group, sort, cloud shelf, banner. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    private Application app;
    private BookDao bookDao;
    /**
     * Kept so the same main screen can be recreated or handed a new intent later in a test.
     */
    private ActivityController<MainActivityV2> mainController;
    private MainActivityV2 main;
    private BookShelfFragment shelf;
    /**
     * The last-read book id as it stood before the test, put back in tearDown since a test
     * overwrites it.
     */
    private String lastRead;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        bookDao = RoboGuice.getInjector(app).getInstance(BookDao.class);
        lastRead = PreferenceStore.getLastReadBookId();
    }

    @After
    public void tearDown() {
        // The picker stores the tapped group as the default one, the sort dialog the sort type.
        PreferenceStore.setDefaultBookGroupId(0);
        // The default group and sort type go back to fixed values; only the last-read id is
        // restored to what it was.
        PreferenceStore.setLastSortType(BookComparator.SORT_BY_LAST_READ);
        PreferenceStore.setLastReadBookId(lastRead);
    }

    /**
     * Stores a book with a fixed author; downloadTime is what the download-time sort orders by,
     * and the book is returned so callers can regroup or edit it.
     */
    private Book save(String id, String title, long downloadTime) throws Exception {
        Book b = new Book();
        b.setBookID(id);
        b.setBookTitle(title);
        b.setBookAuthor("测试");
        b.setDownloadTime(downloadTime);
        b.setWritestatus(101); // an online book, as the shelf's books from the server are
        bookDao.saveBook(b);
        return b;
    }

    private void openShelf() {
        // Called on the class, so the selection it clears is not tied to one fragment; cleared
        // before each main screen is built so an earlier selection does not carry over.
        BookShelfFragment.clearSelection();
        mainController = Robolectric.buildActivity(MainActivityV2.class).setup();
        findShelf();
    }

    /**
     * Looks the fragment up again from the activity's fragment manager; needed after recreate(),
     * which replaces the activity and its fragments. If none is found the test fails; if several
     * match, the last one listed is used.
     */
    private void findShelf() {
        main = mainController.get();
        shelf = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookShelfFragment) shelf = (BookShelfFragment) f;
        }
        assertNotNull(shelf);
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 4000 px; the tall height gives the
     * list room to bind holders for the items these tests look up.
     */
    private void layout() {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** Shelf position of the item whose data is a book with this id or a group with this name, -1 if none. */
    private int position(String idOrGroup) {
        List<ListItem2> items = ((com.kk.adapter.BookShelfAdapter) shelf.listView.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            Object d = items.get(i).getData();
            // && binds tighter than ||, so each instanceof guards its own cast.
            if (d instanceof Book && idOrGroup.equals(((Book) d).getBookID())
                    || d instanceof BookGroup && idOrGroup.equals(((BookGroup) d).getGroupName())) {
                return i;
            }
        }
        return -1;
    }

    /** The next started screen of this class (others the shelf started on its own are skipped), or null. */
    private Intent started(Class<?> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents without a component are skipped too, which keeps getClassName() off a null
        // component; when the queue runs out, null is returned.
        while (next != null && (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private void longPress(String id) {
        // Waits for the item, lays out so its holder exists, then long-presses it, which opens the
        // shelf's edit mode with that item selected.
        Idle.until(() -> position(id) >= 0, 20000);
        layout();
        shelf.listView.findViewHolderForAdapterPosition(position(id)).itemView.performLongClick();
    }

    @Test
    public void deleteInEditModeRemovesTheBookFromTheShelfAndTheDatabase() throws Exception {
        save("shelf-del-1", "删除用书", 1000);
        openShelf();
        longPress("shelf-del-1");
        shelf.deleteView.performClick();
        // Deletion asks for confirmation first; its positive button starts the delete, and the
        // wait covers both the item leaving and the edit bar hiding.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> position("shelf-del-1") < 0 && shelf.editBar.getVisibility() == View.GONE, 20000);
        assertNull(bookDao.getBook("shelf-del-1"));
    }

    @Test
    public void movingABookIntoANewGroupShowsTheGroupInItsPlace() throws Exception {
        PreferenceStore.setDefaultBookGroupId(0);
        save("shelf-grp-1", "分组用书", 1000);
        openShelf();
        longPress("shelf-grp-1");
        shelf.moveView.performClick();
        // The group picker is started for a result from the main screen; its intent is kept to
        // build the picker and to return its result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        BookGroupChoiceActivity choice = Robolectric.buildActivity(BookGroupChoiceActivity.class, pick).setup().get();
        choice.onActionBarClick(null); // the bar's "+": a new group
        AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) naming.findViewById(R.id.dialog_book_group_choice_edit_content)).setText("收藏夹");
        // Creating the group refreshes the picker's list in the background, so the new row is
        // waited for before it is tapped.
        naming.findViewById(R.id.dialog_book_group_choice_ok).performClick();
        ListView rows = choice.findViewById(R.id.act_choice_book_group_middle_lv);
        Idle.until(() -> row(rows, "收藏夹") >= 0, 10000);
        // Tapping a group row sets the picker's result and finishes it.
        rows.performItemClick(null, row(rows, "收藏夹"), 0);
        assertTrue(choice.isFinishing());
        // The picker's result is handed back to the main screen by hand, matched to the pending
        // request by the intent it was started with.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        Idle.until(() -> position("shelf-grp-1") < 0 && position("收藏夹") >= 0, 20000);
        layout();
        // The group now holds the moved book, so its cell shows a count of one.
        assertNotNull(ViewText.find(shelf.listView, "共1本"));

        // Tapping the group opens it as a folder: its book is listed and the title gets a "< "
        // prefix.
        shelf.listView.findViewHolderForAdapterPosition(position("收藏夹")).itemView.performClick();
        Idle.until(() -> position("shelf-grp-1") >= 0, 20000);
        assertEquals("< 收藏夹", shelf.titleView.getText().toString());
        // Built again (a rotation), the main screen keeps the open folder and its name.
        mainController.recreate();
        // recreate() replaced the fragment, so the shelf is looked up again before checking it.
        findShelf();
        Idle.until(() -> position("shelf-grp-1") >= 0, 20000);
        assertEquals("< 收藏夹", shelf.titleView.getText().toString());
    }

    /**
     * Row of the picker's list whose group has this name, or -1.
     */
    private static int row(ListView rows, String group) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (group.equals(((ListItem2<BookGroup, ?>) rows.getAdapter().getItem(i)).getData().getGroupName())) return i;
        }
        return -1;
    }

    /** BookDeleteTask's rule: a group deleted without its files gives its books back to the top level. */
    @Test
    public void deletingAGroupWithoutItsFilesKeepsItsBooksOnTheShelf() throws Exception {
        BookGroup group = RoboGuice.getInjector(app).getInstance(BookGroupDao.class).createOrUpdateBookGroup(new BookGroup("旧分组"));
        Book book = save("shelf-kept-1", "留下的书", 1000);
        // The book is put in the group directly through the DAO, so the shelf first shows only the
        // group.
        bookDao.updateBooksGroupId(Collections.singletonList(book.getBookID()), group.getGroupId());
        openShelf();
        longPress("旧分组");
        shelf.deleteView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View box = dialog.getWindow().getDecorView(); // the list marks its checked rows as it lays them out
        box.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        shadowOf(dialog).clickOnItem(0); // 同时删除本地文件: off
        // Confirms the click turned the delete-files option off before the delete is confirmed.
        assertFalse(dialog.getListView().isItemChecked(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> position("旧分组") < 0 && position("shelf-kept-1") >= 0, 20000);
        // Group id 0 is the top level, where the kept book went.
        assertEquals(0, bookDao.getBook("shelf-kept-1").getGroupId());
    }

    /** BookSortTask's rule: the last-read shelf book leads the shelf whatever the sort order. */
    @Test
    public void theLastReadBookLeadsTheShelf() throws Exception {
        // By title 阿福 comes before 走马 and also has the later download time, so走马 leading at
        // position 0 can only come from the last-read rule.
        save("shelf-last-a", "阿福", 2000);
        Book last = save("shelf-last-z", "走马", 1000);
        last.setPrimaryCategory("1");
        bookDao.saveBook(last);
        PreferenceStore.setLastSortType(BookComparator.SORT_BY_TITLE);
        PreferenceStore.setLastReadBookId(last.getBookID());
        openShelf();
        Idle.until(() -> position("shelf-last-a") >= 0, 20000);
        assertEquals(0, position("shelf-last-z"));
    }

    /** The shelf reuses its cells: a book or a group drawn in the add-book cell's holder shows its progress line. */
    @Test
    public void aBookOrGroupDrawnInTheAddBookCellShowsItsProgressLine() throws Exception {
        BookGroup group = RoboGuice.getInjector(app).getInstance(BookGroupDao.class).createOrUpdateBookGroup(new BookGroup("格子分组"));
        Book book = save("shelf-cell-2", "松下", 1000);
        bookDao.updateBooksGroupId(Collections.singletonList(book.getBookID()), group.getGroupId());
        save("shelf-cell-1", "竹林", 1000);
        openShelf();
        // position("DEFAULT") finds the add-book cell by the key its item's data carries.
        Idle.until(() -> position("shelf-cell-1") >= 0 && position("格子分组") >= 0 && position("DEFAULT") >= 0, 20000);
        layout();
        assertEquals("未读", lineInAddBookCell("shelf-cell-1"));
        assertEquals("共1本", lineInAddBookCell("格子分组"));
    }

    /** Draws the add-book cell, then the item of that key in its holder; returns its shown progress line. */
    private String lineInAddBookCell(String key) {
        BookShelfAdapter adapter = (BookShelfAdapter) shelf.listView.getAdapter();
        AbstractItemHolder cell = (AbstractItemHolder) shelf.listView.findViewHolderForAdapterPosition(position("DEFAULT"));
        // The add-book cell is bound first and its holder is then rebound with another item, as
        // when the list reuses holders.
        adapter.onBindViewHolder(cell, position("DEFAULT"));
        adapter.onBindViewHolder(cell, position(key));
        layout();
        TextView line = cell.getItemView().findViewById(R.id.item_book_shelf_read_progress_tv);
        // The line must be visible and laid out with a height, not just hold text.
        assertTrue(key, line.isShown() && line.getHeight() > 0);
        return line.getText().toString();
    }

    /** A web page opened from another tab opens the group of its tag id on the same main screen's shelf. */
    @Test
    public void theWebPagesShelfFolderCallOpensThatGroup() throws Exception {
        BookGroup bag = new BookGroup("网页书包");
        // The tag id is set before the group is stored, so the stored group carries the id the web
        // page asks for.
        bag.setTagId("web-bag-1");
        bag = RoboGuice.getInjector(app).getInstance(BookGroupDao.class).createOrUpdateBookGroup(bag);
        Book book = save("shelf-bag-1", "书包里的书", 1000);
        bookDao.updateBooksGroupId(Collections.singletonList(book.getBookID()), bag.getGroupId());
        openShelf();
        Idle.until(() -> position("网页书包") >= 0, 20000);
        main.setTabIndex(1);
        // Switching tabs takes down the shelf's view; the wait makes sure the folder is opened
        // from a shelf that is not on screen.
        Idle.until(() -> shelf.getView() == null, 5000);
        WebViewActivityV2 page = Robolectric.buildActivity(WebViewActivityV2.class,
                WebViewActivityV2.createIntent(app, "活动", "https://act.app.example/bag", false)).setup().get();
        WebView web = page.findViewById(R.id.act_webview_wv);
        // The page's script call reaches the app through a JS prompt whose JSON names the
        // openShelfFolder method and gives the tag id and group name.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://act.app.example/bag",
                "{\"obj\":\"android_hostsdk\",\"method\":\"openShelfFolder\",\"args\":[\"web-bag-1\",\"网页书包\"]}", "",
                ShadowJsPromptResult.newInstance());
        Intent[] back = new Intent[1];
        // A one-element array lets the lambda store the found intent for use after the wait.
        Idle.until(() -> (back[0] = started(MainActivityV2.class)) != null, 20000);
        // Its launch mode brings the running main screen back with the intent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back[0].getComponent(), 0).launchMode);
        // The intent is delivered to the running main screen, as its singleTask launch mode does,
        // rather than building a new one.
        mainController.newIntent(back[0]);
        Idle.until(() -> position("shelf-bag-1") >= 0, 20000);
        assertEquals("< 网页书包", shelf.titleView.getText().toString());
    }

    @Test
    public void sortingByTitleOrByDownloadTimeReordersTheShelf() throws Exception {
        save("shelf-sort-y", "雨后", 2000);   // yu: later by title, newer download
        save("shelf-sort-q", "晴天", 1000);   // qing
        openShelf();
        Idle.until(() -> position("shelf-sort-y") >= 0, 20000);
        shelf.sortView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 按书名
        // By title, 晴天 is ordered before 雨后.
        Idle.until(() -> position("shelf-sort-q") >= 0 && position("shelf-sort-q") < position("shelf-sort-y"), 20000);
        shelf.sortView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 按下载时间, newest first
        // Newest download first puts the book saved with 2000 before the one saved with 1000.
        Idle.until(() -> position("shelf-sort-y") >= 0 && position("shelf-sort-y") < position("shelf-sort-q"), 20000);
    }

    @Test
    public void cloudShelfPutsTheServersShelfBookOnTheLocalShelf() throws Exception {
        String id = "5f3a9c2e-7d41-4b8e-a6f0-000000001002";
        Guest.login(app);
        UpdateProgressParam p = new UpdateProgressParam();
        p.setBookid(id);
        p.setTotalPercent(0.3f);
        p.setLastReadDate("2026-12-01 10:00:00");
        // The guest's reading progress for this book is sent to the server, which puts it on the
        // guest's cloud shelf.
        RoboGuice.getInjector(app).getInstance(RemoteApi.class).syncCloudBooks(Collections.singletonList(p));
        // Not on the local shelf: once removed from it, the server's built-in picks don't bring it back.
        BuildInBookLoadTask.saveHandedId(id);
        bookDao.deleteBookById(id);
        openShelf();
        shelf.cloudView.performClick();
        UserCloudBookShelfActivity cloud = Robolectric.buildActivity(UserCloudBookShelfActivity.class,
                started(UserCloudBookShelfActivity.class)).setup().get();
        ListView books = cloud.findViewById(R.id.act_user_cloud_bf_books);
        Idle.until(() -> books.getAdapter().getCount() > 0, 15000);
        // The book is listed on the cloud shelf but not yet on the local one.
        assertTrue(position(id) < 0);
        UserCloudBookShelfAdapter adapter = (UserCloudBookShelfAdapter) books.getAdapter();
        // Other tests' progress may stand on the shared guest's cloud shelf too: the book's own
        // category (21) is chosen.
        ListView categories = cloud.findViewById(R.id.act_user_cloud_bf_category);
        int c = 0;
        // Walks the category list until the entry whose category id is 21.
        while (!"21".equals(String.valueOf(((com.kk.adapter.UserCloudBookShelfCategoryAdapter) categories.getAdapter())
                .getItem(c).getData().getCategory().getId()))) {
            c++;
        }
        // Choosing the category makes the cloud list show its books, among them this one.
        cloud.onItemClick(categories, null, c, c);
        Idle.until(() -> indexOf(adapter, id) >= 0, 15000);
        int at = indexOf(adapter, id);
        // Builds the book's row and taps its download button, which adds the book to the local
        // shelf.
        adapter.getView(at, null, books).findViewById(R.id.item_user_cloud_bf_list_download).performClick();
        Idle.until(() -> position(id) >= 0, 15000);
        assertEquals("1", bookDao.getBook(id).getPrimaryCategory());
    }

    private static int indexOf(UserCloudBookShelfAdapter adapter, String id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Index of the cloud shelf entry whose book has this id, or -1.
            if (id.equals(adapter.getItem(i).getData().getBook().getBookID())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void bannerShowsTheServersShelfPromotionAndLandsOnTheBook() {
        openShelf();
        // The banner is hidden until the server's promotion has loaded.
        Idle.until(() -> shelf.bannerView.getVisibility() == View.VISIBLE, 15000);
        assertEquals("新书上架《晚风与少年》", shelf.bannerView.getText().toString());
        shelf.bannerView.performClick();
        // A tap on the banner starts the promoted book's detail screen.
        assertNotNull(started(BookDetailsActivityV2.class));
    }
}
