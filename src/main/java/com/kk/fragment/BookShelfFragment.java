/*
 * Keeps the local bookshelf grid in step with the book database and several server lookups. Other
 * screens call the static methods, which post an AppEvent to this fragment; executeEvent turns it
 * into loadShelf. loadShelf runs GroupLoadTask, then BookSortTask, then showBooks, and then starts
 * the update-flag and recommendation lookups. The loading and reloadPending flags let only one
 * load run at a time, and requests made during a run fold into one later reload. The open group
 * and the fetched update flags are static, so they outlive a view and the static helpers can read
 * them, while edit-mode selection lives in each cell's SelectionState.
 */
package com.kk.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.holder.SelectionState;
import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.task.BookDeleteTask;
import com.app.task.BookGroupTask;
import com.app.task.BookGroupUpdateTask;
import com.app.task.BookSortTask;
import com.app.task.GroupLoadTask;
import com.app.task.LoadShelfBannerTask;
import com.app.task.ReadRecordAllListLoadTask;
import com.app.task.ShelfInfoTask;
import com.app.util.BookComparator;
import com.app.util.LandingRouter;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.db.BookDao;
import com.google.inject.Inject;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookGroupChoiceActivity;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.BookShelfRecommendActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.activity.UserCloudBookShelfActivity;
import com.kk.adapter.BookShelfAdapter;
import com.kk.base.SuperFragment;
import com.kk.base.SupperApplication;
import com.kk.divider.AbstractItemHolder;
import com.kk.service.SettingService;
import com.kk.task.online.BatchReadRecordTask;
import com.kk.task.specialbook.BuildInBookLoadTask;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.zalratec.model.BookItem3;
import com.zalratec.model.BookSection;
import com.zalratec.model.LegacyBookUpdate;
import app.stats.TaggedCode;
import com.zalratec.model.TagPage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.inject.InjectView;

/**
 * Tab 0 of the main screen: the local bookshelf. Shows the book groups and the books of the open
 * group (0 = top level) in a grid, sorted by the saved sort type, with the shelf banner, a
 * recommendation line for the last-read book, update flags fetched for books with a read record,
 * and an edit mode (select, move to a group, delete); the bar leads to search, sorting, the cloud
 * shelf and the daily recommendation cards. Other screens refresh it through the static methods,
 * which post a shelf event that the visible instance handles.
 */
public class BookShelfFragment extends SuperFragment implements View.OnClickListener,
        MainActivityV2.TabListener, MainActivityV2.KeyDownListener {

    /**
     * Request code of the group picker; onActivityResult handles only this code.
     */
    private static final int REQ_CHOOSE_GROUP = 3001;

    /** Open group; 0 shows the groups and the ungrouped books. */
    private static volatile int currentGroupId = 0;
    /** The group last opened, which names the open group in the title; kept alike with currentGroupId. */
    private static volatile BookGroup lastOpenedGroup;
    /** Update flags by book id, from the last BatchReadRecordTask run. */
    private static final Map<String, LegacyBookUpdate> bookUpdates = new ConcurrentHashMap<>();
    /**
     * Cached column count; 0 until getColumnCount first measures the screen.
     */
    private static int columnCount = 0;

    @InjectView(R.id.fg_bs_title)
    TextView titleView;
    @InjectView(R.id.fg_bs_search)
    View searchView;
    @InjectView(R.id.fg_bs_sort)
    View sortView;
    @InjectView(R.id.fg_bs_daily)
    View dailyView;
    @InjectView(R.id.fg_bs_cloud)
    View cloudView;
    @InjectView(R.id.fg_bs_more)
    TextView moreView;
    @InjectView(R.id.fg_bs_banner)
    TextView bannerView;
    @InjectView(R.id.fg_bs_recommend)
    TextView recommendView;
    @InjectView(R.id.fg_bs_list)
    RecyclerView listView;
    @InjectView(R.id.fg_bs_empty)
    View emptyView;
    @InjectView(R.id.fg_bs_edit_bar)
    View editBar;
    @InjectView(R.id.fg_bs_select_all)
    TextView selectAllView;
    @InjectView(R.id.fg_bs_move)
    View moveView;
    @InjectView(R.id.fg_bs_delete)
    View deleteView;
    @InjectView(R.id.fg_bs_done)
    View doneView;

    @Inject
    BookDao bookDao;

    private ShelfAdapter adapter;
    private boolean editMode = false;
    /**
     * True from the start of loadShelf until finishLoading; a loadShelf call made meanwhile only
     * sets reloadPending.
     */
    private volatile boolean loading = false;
    private volatile boolean reloadPending = false;
    /**
     * First shelf banner from LoadShelfBannerTask; a tap on the banner line opens its landing
     * page.
     */
    private AdvertItem2 banner;
    /**
     * Id of the first book in the "you may also like" line, opened on tap; null when the line is
     * empty.
     */
    private String recommendBookId;
    /** Books picked for a move, while the group picker is open. */
    private List<String> movingBookIds = new ArrayList<>();

    // ---------------------------------------------------------------- static API

    /** Reloads the shelf. */
    public static void refreshShelf() {
        // The shelf event carries no book id, so the handler only reloads.
        postShelfEvent(SettingService.MSG_REFRESH_BOOK_SHELF, null);
    }

    public static void refreshBookShelf() {
        refreshShelf();
    }

    public static void noticeReloadBookFragmentData() {
        refreshShelf();
    }

    /**
     * Reloads the shelf after the book at shelf position index (-1 when unknown) was read or
     * changed; a null book id just reloads.
     */
    public static void refreshShelf(String bookId, int index, Context context) {
        postShelfEvent(SettingService.MSG_REFRESH_BOOK_SHELF, bookId);
    }

    public static void refreshBook(String bookId, int index, Context context) {
        refreshShelf(bookId, index, context);
    }

    /** Called when the reader closes a book that was opened from shelf position index. */
    public static void saveBookIndex(String bookId, int index, Context context) {
        if (StringUtils.isNotEmptyV2(bookId)) {
            PreferenceStore.setLastReadBookId(bookId);
        }
        refreshShelf(bookId, index, context);
    }

    /** Called when a book opened at shelf position index has been stored on the shelf. */
    public static void addToShelf(String bookId, Context context, int index) {
        refreshShelf(bookId, index, context);
    }

    /** Marks the book as the last opened one, so it leads the shelf. */
    public static void openBookById(String bookId) {
        if (StringUtils.isNotEmptyV2(bookId)) {
            PreferenceStore.setLastReadBookId(bookId);
        }
        refreshShelf();
    }

    /** Returns the shelf to its top level (all groups). */
    public static void clearSelection() {
        currentGroupId = 0;
        refreshShelf();
    }

    /**
     * The event is addressed by this class's location, so only a live BookShelfFragment handles
     * it. Any failure is only printed, so callers in other screens never fail on a shelf refresh.
     */
    private static void postShelfEvent(int what, String bookId) {
        try {
            AppEvent event = new AppEvent(findLocation(BookShelfFragment.class), what);
            event.setData(bookId);
            BaseApplication.getDefaultMessageSender().sendEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Grid columns of the shelf: 3, or 4 on screens at least 600dp wide. */
    public static int getColumnCount() {
        if (columnCount <= 0) {
            DisplayMetrics dm = SupperApplication.getInstance().getResources().getDisplayMetrics();
            columnCount = dm.widthPixels / dm.density >= 600 ? 4 : 3;
        }
        return columnCount;
    }

    /** Books per row in banner and card rows; the same as the shelf's columns. */
    public static int getBannerColumns() {
        return getColumnCount();
    }

    /** Snapshot of the shelf, saved before the daily recommendation cards open over it. */
    public static String getTempImagePath() {
        return PathUtil.getTempImagePath();
    }

    /**
     * Stat parameters of a book; a null book gives an empty map.
     */
    public static Map<String, Object> buildStatMap(Book book) {
        Map<String, Object> map = new HashMap<>();
        if (book != null) {
            map.put("book_id", book.getBookID());
            map.put("book_name", book.getBookTitle());
        }
        return map;
    }

    /** Chapter-list update time the server reported for the book, 0 when none is known. */
    public static long getChapterUpdateTime(String bookId) {
        LegacyBookUpdate u = bookId == null ? null : bookUpdates.get(bookId);
        return u == null ? 0 : u.getChapterUpdateDate();
    }

    /** True when the server's chapter list is newer than the book's last online update. */
    public static boolean isChapterListUpdated(Book book) {
        if (book == null || book.isImportedBook()) {
            return false;
        }
        long remote = getChapterUpdateTime(book.getBookID());
        if (remote <= 0) {
            return false;
        }
        long local = 0;
        String t = book.getLastUpdateTimeForOnLine();
        if (StringUtils.isNotEmptyV2(t) && t.matches("\\d+")) {
            try {
                local = Long.parseLong(t);
            } catch (Exception e) {
                local = 0;
            }
        }
        return remote > local;
    }

    /** True when the server's book info is newer than the stored book's last update date. */
    public static boolean isContentUpdated(Book book) {
        if (book == null || book.isImportedBook()) {
            return false;
        }
        LegacyBookUpdate u = bookUpdates.get(book.getBookID());
        if (u == null || u.getLastUpdateDate() <= 0) {
            return false;
        }
        return u.getLastUpdateDate() > book.convertToLongByBookLastUpdateTime();
    }

    /** Shelf flag: new chapters wait for the book. */
    public static boolean hasChapterUpdate(Book book) {
        return isChapterListUpdated(book) || isContentUpdated(book);
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    protected int getContentView() {
        return R.layout.fg_book_shelf;
    }

    /**
     * Builds the grid, wires every bar view to onClick, registers with the main activity for tab
     * and key events, and then starts four independent loads. Each load's callback checks isAlive
     * before it touches the views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int columns = getColumnCount();
        // The 16 + 12 × columns dp reserved for margins and gaps comes off the screen width before
        // dividing. With 3 columns that is 52dp; at 1080px wide, if that comes to 156px, each cell
        // is (1080 − 156) / 3 = 308px.
        int cellWidth = (getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dip2px(getActivity(), 16 + 12 * columns)) / columns;
        adapter = new ShelfAdapter(getActivity(), cellWidth);
        final GridLayoutManager lm = new GridLayoutManager(getActivity(), columns);
        listView.setLayoutManager(lm);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visible items are reported only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.reportVisibleItems(recyclerView);
                }
            }
        });
        searchView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        dailyView.setOnClickListener(this);
        cloudView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        moveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        MainActivityV2.registerTabListener(getActivity(), this);
        // The key listener is registered under this fragment's tag, and onDestroyView removes it
        // by the same tag.
        if (getActivity() instanceof MainActivityV2) {
            ((MainActivityV2) getActivity()).putKeyListener(tag, this);
        }
        // Read records feed the cells only through adapter.notifyDataSetChanged in its callback,
        // so this task's order against loadShelf does not matter.
        loadReadRecords();
        loadShelf();
        loadBuiltInBooks();
        loadBanner();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the adapter is destroyed keeps tab and key callbacks from reaching
        // a destroyed adapter; markDestroyed comes before destroy.
        MainActivityV2.unregisterTabListener(getActivity(), this);
        if (getActivity() instanceof MainActivityV2) {
            ((MainActivityV2) getActivity()).removeKeyListener(tag);
        }
        if (adapter != null) {
            adapter.markDestroyed();
            adapter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        if (event == null) {
            return;
        }
        // A "groupId" extra first switches the open group, and a non-number falls back to the top
        // level. Without the extra, the open group stays as it is and only the books reload.
        if (event.getWhat() == SettingService.MSG_REFRESH_BOOK_SHELF || event.getWhat() == SettingService.messageCodeF) {
            Map<String, String> extra = event.getExtra();
            if (extra != null && extra.containsKey("groupId")) {
                try {
                    currentGroupId = Integer.parseInt(extra.get("groupId"));
                } catch (NumberFormatException e) {
                    currentGroupId = 0;
                }
            }
            loadShelf();
        } else if (event.getWhat() == SettingService.openBookBagEvent && event.getExtra() != null) {
            // The web page's shelf folder: the group of this tag id opens as its cell's tap opens it, or
            // when the shelf's tab shows again.
            new BookGroupTask(getActivity(), event.getExtra().get("bag_id"), event.getExtra().get("bag_name")) {
                @Override
                protected void onSuccess(BookGroup result) throws Exception {
                    super.onSuccess(result);
                    if (result != null) {
                        lastOpenedGroup = result;
                        currentGroupId = result.getGroupId();
                        loadShelf();
                    }
                }
            }.execute();
        }
    }

    // ---------------------------------------------------------------- loading

    private boolean isAlive() {
        // Every task callback goes through this check. Once the view is gone, or the adapter was
        // never built, results are dropped instead of touching views.
        return adapter != null && getActivity() != null && !viewDestroyed;
    }

    private void loadReadRecords() {
        // The loaded read records are not kept here; the callback only redraws the cells so they
        // can pick the records up.
        new ReadRecordAllListLoadTask(getActivity()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                if (isAlive()) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /** Loads the open group's books (and, at the top level, the groups), then sorts them. */
    private void loadShelf() {
        // With no live view nothing loads; onViewCreated of the next view starts a fresh load.
        if (!isAlive()) {
            return;
        }
        // While a load runs, any number of calls collapse into one pending reload, which
        // finishLoading starts after the running load ends.
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        // Copied so the whole load works on one group, even if currentGroupId changes while the
        // tasks run.
        final int groupId = currentGroupId;
        new GroupLoadTask(getActivity()) {
            List<Book> books;

            @Override
            public Object run() throws Exception {
                // Runs on the task's worker. The map always holds "0" plus the id of each loaded
                // group, and bookDao receives it with the group to list.
                List<BookGroup> groups = loadBookGroups();
                Map<String, String> groupIds = new HashMap<>();
                groupIds.put("0", "");
                if (groups != null) {
                    for (BookGroup g : groups) {
                        groupIds.put(String.valueOf(g.getGroupId()), "");
                    }
                }
                books = bookDao.getBookList(groupId, groupIds);
                return groups;
            }

            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                if (isAlive()) {
                    // Groups are shown only at the top level; inside a group, only that group's
                    // books are passed on.
                    sortBooks(groupId == 0 ? (List<BookGroup>) o : null, books);
                } else {
                    finishLoading(); // the view went while loading: the next view loads again
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                finishLoading();
            }
        }.execute();
    }

    private void sortBooks(final List<BookGroup> groups, List<Book> books) {
        // A null book list is replaced by an empty one, so sorting always runs and its onFinally
        // always releases the loading flag.
        new BookSortTask(getActivity(), books == null ? new ArrayList<Book>() : books, PreferenceStore.getLastSortType()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                if (isAlive()) {
                    // The primary book, the separate imported list and the sorted rest all come
                    // from the sort task and are used in this order by showBooks.
                    showBooks(groups, getPrimaryBook(), getImportedBooks(), getSortedBooks());
                    loadUpdateFlags(getSortedBooks(), getPrimaryBook());
                    loadRecommend(getPrimaryBook());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // The loading flag is released here and not in GroupLoadTask, so a load counts as
                // running until its sort has finished, whether the sort succeeded or not.
                super.onFinally();
                finishLoading();
            }
        }.execute();
    }

    /**
     * Clears the flag before starting the pending reload, so that reload is not itself turned into
     * another pending one.
     */
    private void finishLoading() {
        loading = false;
        if (reloadPending) {
            reloadPending = false;
            loadShelf();
        }
    }

    /**
     * Rebuilds the grid in this order: primary book, handed books, groups other than 0, the
     * remaining books, and at the top level the book-city cell. Each cell except the last gets a
     * fresh SelectionState, so every reload clears any selection made in edit mode.
     */
    private void showBooks(List<BookGroup> groups, Book primary, List<Book> handed, List<Book> books) {
        adapter.clearItems();
        // The primary book shows at the top level, or inside a group only when it belongs to that
        // group.
        if (primary != null && (currentGroupId == 0 || primary.getGroupId() == currentGroupId)) {
            adapter.addItem(primary, new SelectionState(false, editMode));
        }
        // Books the shelf was just handed (built-in picks) come first once, unread.
        if (handed != null) {
            for (Book b : handed) {
                adapter.addItem(b, new SelectionState(false, editMode));
            }
        }
        if (groups != null) {
            for (BookGroup g : groups) {
                if (g.getGroupId() != 0) {
                    adapter.addItem(g, new SelectionState(false, editMode));
                }
            }
        }
        if (books != null) {
            for (Book b : books) {
                // Skips any book stored under the sentinel id, so the only "DEFAULT" cell is the
                // one appended below.
                if ("DEFAULT".equalsIgnoreCase(b.getBookID())) continue;
                adapter.addItem(b, new SelectionState(false, editMode));
            }
        }
        // The book-city cell has a null state, so select-all, the selection count and deletion all
        // pass over it.
        if (currentGroupId == 0) {
            // The last cell leads to the book city; it has no selection state.
            Book more = new Book();
            more.setBookID("DEFAULT");
            adapter.addItem(more, null);
        }
        adapter.notifyDataSetChanged();
        // At the top level the book-city cell makes the count at least 1, so the empty view can
        // only show inside a group with no books.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        updateTitle();
    }

    private void updateTitle() {
        // The edit-mode title shows the number of checked cells. Inside a group, the title is "< "
        // plus the group's name, but only when lastOpenedGroup matches the open id, else the name
        // is empty. Otherwise the title is the shelf name.
        if (editMode) {
            titleView.setText("已选" + getCheckedItems().size() + "本");
        } else if (currentGroupId != 0) {
            String name = lastOpenedGroup != null && lastOpenedGroup.getGroupId() == currentGroupId
                    ? lastOpenedGroup.getGroupName() : "";
            titleView.setText("< " + name);
        } else {
            titleView.setText("书架");
        }
        moreView.setText(editMode ? "完成" : "管理");
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /** Fetches update flags for the shown books that have a read record. */
    private void loadUpdateFlags(List<Book> books, Book primary) {
        // Only books that are not imported are sent, and never the sentinel cell. With nothing
        // left to send, no request is made.
        List<Book> list = new ArrayList<>();
        if (primary != null && !primary.isImportedBook()) {
            list.add(primary);
        }
        if (books != null) {
            for (Book b : books) {
                if (!b.isImportedBook() && !"DEFAULT".equalsIgnoreCase(b.getBookID())) {
                    list.add(b);
                }
            }
        }
        if (list.isEmpty()) {
            return;
        }
        new BatchReadRecordTask(getActivity(), list) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                if (o instanceof Map) {
                    // Flags are stored even when the view has gone, so later static update checks
                    // still see them; only the redraw needs a live view.
                    bookUpdates.putAll((Map<String, LegacyBookUpdate>) o);
                    if (isAlive()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    /** "You may also like" line, from the stored hobby tag, shown when the last-read book is an online one. */
    private void loadRecommend(Book primary) {
        if (primary == null || primary.isImportedBook()) {
            recommendView.setVisibility(View.GONE);
            return;
        }
        // The stored hobby tag id and 1 are sent to ShelfInfoTask as they stand.
        new ShelfInfoTask(getActivity(), PreferenceStore.getHobbyLastSendTagId(), 1) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                if (!isAlive()) {
                    return;
                }
                TagPage page = (TagPage) o;
                StringBuilder sb = new StringBuilder();
                recommendBookId = null;
                if (page != null && page.getBookTags() != null) {
                    // Counts titles across all sections and stops at 3. The break leaves only the
                    // inner loop, but each later item also fails the check, so nothing more is
                    // added. For example, sections of 2 and 2 books give the two titles of the
                    // first and one of the second, and recommendBookId is the first book's id.
                    int n = 0;
                    for (BookSection section : page.getBookTags()) {
                        if (section.getBooks() == null) continue;
                        for (BookItem3 item : section.getBooks()) {
                            if (n >= 3) break;
                            if (recommendBookId == null) recommendBookId = item.getId();
                            sb.append("《").append(item.getTitle()).append("》");
                            n++;
                        }
                    }
                }
                // With no titles the line is hidden, and recommendBookId stays null, so a tap on
                // it does nothing.
                if (sb.length() == 0) {
                    recommendView.setVisibility(View.GONE);
                } else {
                    recommendView.setText("猜你喜欢：" + sb);
                    recommendView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /** Books the server hands a shelf (first run, then at most daily); shown once they are saved. */
    private void loadBuiltInBooks() {
        new BuildInBookLoadTask(getActivity()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                // Reloads only when the task returns a non-empty list, so a run that hands over no
                // books leaves the grid as it is.
                if (o instanceof List && !((List<?>) o).isEmpty()) {
                    loadShelf();
                }
            }
        }.execute();
    }

    private void loadBanner() {
        new LoadShelfBannerTask(getActivity()) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                // Only the first banner is used, and the line is shown only when that banner has a
                // name; the banner itself is kept even without a name.
                List<AdvertItem2> list = (List<AdvertItem2>) o;
                if (!isAlive() || list == null || list.isEmpty()) {
                    return;
                }
                banner = list.get(0);
                if (StringUtils.isNotEmptyV2(banner.getName())) {
                    bannerView.setText(banner.getName());
                    bannerView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    // ---------------------------------------------------------------- clicks

    private void onItemClick(int position) {
        // getAdapterPosition can be -1 for a cell being removed, and positions can go past the end
        // during a rebuild; both are ignored.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        ListItem2 item = adapter.getItem(position);
        Object data = item.getData();
        if (editMode) {
            // In edit mode a tap only toggles selection. The book-city cell has no SelectionState
            // and does not react.
            if (!(item.getState() instanceof SelectionState)) {
                return;
            }
            SelectionState ss = (SelectionState) item.getState();
            ss.setSelected(!ss.isSelected());
            adapter.notifyItemChanged(position);
            updateTitle();
            return;
        }
        if (data instanceof BookGroup) {
            lastOpenedGroup = (BookGroup) data;
            // Opening a group reloads with it. lastOpenedGroup is set first so updateTitle can
            // show the group's name.
            currentGroupId = lastOpenedGroup.getGroupId();
            loadShelf();
        } else if (data instanceof Book) {
            Book book = (Book) data;
            if ("DEFAULT".equalsIgnoreCase(book.getBookID())) {
                openBookCity();
                return;
            }
            // Recording the book as last read lets the next reload lead with it as the primary
            // cell.
            PreferenceStore.setLastReadBookId(book.getBookID());
            BookDetailsActivityV2.openBook(book, getActivity(), TaggedCode.createNull());
        }
    }

    /**
     * A long press enters edit mode and then acts as a tap, so the pressed cell starts out
     * selected. In edit mode already, it just toggles that cell.
     */
    private void onItemLongClick(int position) {
        if (!editMode) {
            setEditMode(true);
        }
        onItemClick(position);
    }

    /**
     * Expanding shows every selectable cell's selection control. Leaving edit mode also clears
     * every selection, so the next edit session starts with nothing checked.
     */
    private void setEditMode(boolean edit) {
        editMode = edit;
        for (ListItem2 item : adapter.getItems()) {
            Object state = item.getState();
            if (state instanceof SelectionState) {
                ((SelectionState) state).setExpanded(edit);
                if (!edit) {
                    ((SelectionState) state).setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * Scans every cell, so the result follows grid order and includes both books and groups.
     */
    private List<ListItem2> getCheckedItems() {
        List<ListItem2> list = new ArrayList<>();
        for (ListItem2 item : adapter.getItems()) {
            Object state = item.getState();
            if (state instanceof SelectionState && ((SelectionState) state).isSelected()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Switches to main tab 1 when the host is MainActivityV2; under any other host nothing
     * happens.
     */
    private void openBookCity() {
        if (getActivity() instanceof MainActivityV2) {
            ((MainActivityV2) getActivity()).selectTab(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchView) {
            startActivity(BookSearchActivityV2.newIntentForBookShelf(getActivity(), true));
        } else if (v == sortView) {
            showSortDialog();
        } else if (v == moreView || v == doneView) {
            setEditMode(!editMode);
        } else if (v == titleView) {
            // The title works as a back button only inside a group and outside edit mode.
            if (!editMode && currentGroupId != 0) {
                currentGroupId = 0;
                loadShelf();
            }
        } else if (v == bannerView) {
            if (banner != null && banner.getLand() != null) {
                LandingRouter.openLandingPage(getActivity(), banner.getLand());
            }
        } else if (v == recommendView) {
            if (recommendBookId != null) {
                startActivity(BookDetailsActivityV2.intentFromIds(getActivity(), recommendBookId, "", tag));
            }
        } else if (v == emptyView) {
            openBookCity();
        } else if (v == cloudView) {
            startActivity(UserCloudBookShelfActivity.createIntent(getActivity()));
        } else if (v == dailyView) {
            // The snapshot is written before the card screen starts, so the image file is in place
            // when that screen opens.
            saveSnapshot();
            startActivity(BookShelfRecommendActivityV2.createIntent(getActivity(), "每日推荐"));
        } else if (v == selectAllView) {
            // Select-all toggles. If fewer than all selectable cells are checked, all become
            // checked; otherwise all are cleared. For example, with 5 selectable cells, 3 checked
            // gives 5, and 5 checked gives 0.
            int selectable = 0;
            for (ListItem2 item : adapter.getItems()) {
                if (item.getState() instanceof SelectionState) selectable++;
            }
            boolean all = getCheckedItems().size() < selectable;
            for (ListItem2 item : adapter.getItems()) {
                if (item.getState() instanceof SelectionState) {
                    ((SelectionState) item.getState()).setSelected(all);
                }
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        } else if (v == moveView) {
            // Kept apart: a group made in the picker reloads the shelf, which clears the selection.
            movingBookIds = collectCheckedBookIds();
            if (movingBookIds.isEmpty()) {
                ToastUtils.show(getActivity(), "请选择书籍");
                return;
            }
            // The picker's answer arrives in onActivityResult under REQ_CHOOSE_GROUP.
            startActivityForResult(BookGroupChoiceActivity.createIntent(getActivity()), REQ_CHOOSE_GROUP);
        } else if (v == deleteView) {
            confirmDelete();
        }
    }

    /**
     * Only book cells give ids; checked groups are skipped, so moving takes books alone, while
     * delete gathers groups separately.
     */
    private List<String> collectCheckedBookIds() {
        List<String> ids = new ArrayList<>();
        for (ListItem2 item : getCheckedItems()) {
            if (item.getData() instanceof Book) {
                ids.add(((Book) item.getData()).getBookID());
            }
        }
        return ids;
    }

    private void showSortDialog() {
        final String[] names = {"按书名", "按作者", "按下载时间", "按最近阅读"};
        final int[] types = {BookComparator.SORT_BY_TITLE, BookComparator.SORT_BY_AUTHOR,
                BookComparator.SORT_BY_DOWNLOAD_TIME, BookComparator.SORT_BY_LAST_READ};
        // If the saved sort type is none of the four, no item is preselected (-1).
        int checked = -1;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == PreferenceStore.getLastSortType()) checked = i;
        }
        new AlertDialog.Builder(getActivity()).setTitle("排序").setSingleChoiceItems(names, checked,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The new type is saved first, because the sort task that loadShelf starts
                        // reads the saved type.
                        PreferenceStore.setLastSortType(types[which]);
                        loadShelf();
                    }
                }).show();
    }

    private void confirmDelete() {
        // Checked groups and checked books go to the delete task as two lists. If both lists are
        // empty, a toast asks for a selection and no dialog opens.
        final List<Integer> groupIds = new ArrayList<>();
        final List<String> bookIds = collectCheckedBookIds();
        for (ListItem2 item : getCheckedItems()) {
            if (item.getData() instanceof BookGroup) {
                groupIds.add(((BookGroup) item.getData()).getGroupId());
            }
        }
        if (groupIds.isEmpty() && bookIds.isEmpty()) {
            ToastUtils.show(getActivity(), "请选择书籍");
            return;
        }
        // A one-element array, because the checkbox listener is an anonymous class and can only
        // change a final variable through its contents. It starts true, matching the checkbox,
        // which starts checked.
        final boolean[] withFiles = {true};
        new AlertDialog.Builder(getActivity()).setTitle("删除")
                .setMultiChoiceItems(new String[]{"同时删除本地文件"}, withFiles, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        withFiles[0] = isChecked;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new BookDeleteTask(getActivity(), groupIds, bookIds, withFiles[0]) {
                            @Override
                            protected void onSuccess(Object o) throws Exception {
                                super.onSuccess(o);
                                ToastUtils.show(getContext(), "删除成功");
                            }

                            @Override
                            protected void onFinally() throws RuntimeException {
                                // Runs after success or failure alike, so the grid always leaves
                                // edit mode and reflects what the database now holds.
                                super.onFinally();
                                if (isAlive()) {
                                    setEditMode(false);
                                    loadShelf();
                                }
                            }
                        }.execute();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request is handled, and only when it returned data and the view is
        // still alive.
        if (requestCode != REQ_CHOOSE_GROUP || data == null || !isAlive()) {
            return;
        }
        // With no group picked, the shelf only reloads: the books are not moved, and edit mode
        // stays on with a fresh, empty selection.
        BookGroup group = (BookGroup) data.getSerializableExtra("cur_group");
        if (group == null) {
            loadShelf();
            return;
        }
        // Moves the ids saved before the picker opened, because the selection may have been
        // cleared by a reload while the picker was open.
        new BookGroupUpdateTask(getActivity(), movingBookIds, group.getGroupId()) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (isAlive()) {
                    setEditMode(false);
                    loadShelf();
                }
            }
        }.execute();
    }

    /** Back leaves edit mode, then an open group. */
    @Override
    public boolean onKeyPressed(int keyCode, KeyEvent event) {
        // Only the back key, and only while this fragment is visible, is handled. Returning true
        // stops the activity from handling back itself.
        if (!isVisible() || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (editMode) {
            setEditMode(false);
            return true;
        }
        if (currentGroupId != 0) {
            currentGroupId = 0;
            loadShelf();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- tabs

    @Override
    public int getTabIndex2() {
        // Asks the host for this class's tab position, and returns 0 under any other host.
        if (getActivity() instanceof MainActivityV2) {
            return ((MainActivityV2) getActivity()).getTabIndexByClass(BookShelfFragment.class);
        }
        return 0;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Leaving the shelf tab ends edit mode, so the shelf is never left showing selections in
        // the background.
        if (tabIndex != getTabIndex2() && editMode) {
            setEditMode(false);
        }
    }

    /** Saves the shelf as the image that the daily recommendation cards blur behind them. */
    private void saveSnapshot() {
        View root = getView();
        // A view that has not been laid out has no size and cannot be drawn, so nothing is saved.
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        try {
            root.setDrawingCacheEnabled(true);
            Bitmap bmp = root.getDrawingCache();
            if (bmp != null) {
                File f = new File(getTempImagePath());
                f.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(f);
                try {
                    // JPEG at quality 80 is written to the path that getTempImagePath returns. The
                    // finally block always closes the stream, even when compress fails.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            Logger.e(tag, "snapshot failed: " + e);
        } finally {
            // The drawing cache is switched off after success or failure alike, so it is not kept
            // enabled after the snapshot.
            root.setDrawingCacheEnabled(false);
        }
    }

    /** Shelf adapter whose cells react to taps and long presses. */
    private class ShelfAdapter extends BookShelfAdapter {
        ShelfAdapter(Context context, int cellWidth) {
            super(context, cellWidth);
        }

        /**
         * The listeners are set again on each bind, and each reads the holder's current adapter
         * position at tap time. A tap after cells were inserted or moved therefore still reaches
         * the right item.
         */
        @Override
        protected void onItemBound(AbstractItemHolder holder, int position) {
            super.onItemBound(holder, position);
            final RecyclerView.ViewHolder vh = holder;
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(vh.getAdapterPosition());
                }
            });
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(vh.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary tap follows it.
                    return true;
                }
            });
        }
    }
}
