/*
 * Drives the book search screen, switching one layout between a history panel (ranking cards,
 * hot-word grid, stored keywords), a suggestion list filled while typing, and a paged
 * pull-to-refresh result list. Typing runs the TextWatcher into searchLocalThenRemote, which lists
 * shelf matches and then remote suggestions; submitting sets searchKeyword and calls doSearch,
 * which saves history and runs searchBooks, falling back to loadRecommendBooks when page one is
 * empty. searchMode tells the refresh callbacks which loader to page, and adInsertCount spaces ad
 * rows across pages. Per-panel reported maps and remembered visible ranges make each view stat
 * fire once per showing, while PageTracker follows the visible panel.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.AdConfig;
import app.ad.AdConfig2;
import app.ad.AdSelector;
import app.book.BookInfo;
import dialog.ButtonClickListener;
import app.event.ActionType;
import app.event.PageId;
import app.event.PageNames;
import app.event.PageTracker;
import app.event.StatRecord;
import app.ui.holder.CheckState;
import app.report.DeviceReporter;
import com.aa.sdk.ui.listview.OnScrollStateListener;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.resource.manager.ThemeManager;
import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.BookSearchHistoryListAdapter;
import com.kk.adapter.BookSearchHotKeyAdapter;
import com.kk.adapter.BookSearchLenovoListAdapter;
import com.kk.adapter.NewBookListSearchAdapter;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookCityFragmentNewV2;
import com.kk.fragment.BookShelfFragment;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.AuthorInfo;
import com.zalratec.model.Book;
import com.zalratec.model.BookCategory2;
import com.zalratec.model.BookGroup;
import com.zalratec.model.BookItem5;
import com.zalratec.model.BookList;
import com.zalratec.model.BookList2;
import com.zalratec.model.BookPage2;
import com.zalratec.model.BookPageResult;
import com.zalratec.model.CategoryResult;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.LandTarget;
import com.zalratec.model.NamedItem;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.ReadingRecord;
import com.zalratec.model.SearchHotWord;
import com.zalratec.model.SearchResult;
import com.zalratec.model.StatusMessage;
import com.zalratec.model.TagItem;
import com.zalratec.model.TimestampedString;
import com.app.task.BookClubDataTask;
import com.app.task.BookDetailTask4;
import com.app.task.BookInfoByIdTask;
import com.app.task.BookStatusTask;
import com.app.task.ChapterIndexTask;
import com.app.task.LoadSearchHinitTxtTask;
import com.app.task.LoadSearchHistoryTask;
import com.app.task.LocalScanTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.widget.tagview.TagsView;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import roboguice.inject.InjectView;

/***
 * 搜索
 * 
 */
public class BookSearchActivityV2 extends SupperActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshListView.RefreshListener, TagsView.OnTagClickListener {

    /**
     * Each of the four intent factories sets this action, and doSearch only hides the panels, runs
     * the search and reloads history when the launching intent carries it; with any other action a
     * submitted keyword is saved to history and nothing else happens.
     */
    private static final String             ACTION_NORMAL             = "ACTION_NORMAL";
    /**
     * Request code passed to startActivityForResult when a book row in the result list opens the
     * detail screen.
     */
    private static final int                REQUEST_BOOK_DETAIL       = 1111;
    /**
     * Upper bound on the hot words refreshHotWords puts into the grid at one time; fewer appear
     * when the rotation queue runs out first.
     */
    private static final int                HOT_WORD_COUNT            = 8;

    /**
     * Values of searchMode. NONE holds until the first search, SEARCH is set by searchBooks and
     * RECOMMEND by loadRecommendBooks; onTopRefresh and onBottomRefresh switch on it, and the stat
     * labels choose between plain search wording and the "guess you like" wording with it.
     */
    private static final int                MODE_NONE                 = 0;
    private static final int                MODE_SEARCH               = 1;
    private static final int                MODE_RECOMMEND            = 2;

    /**
     * Container inside the first history-list header; bindRankingWords reaches its children by
     * index, so the header layout's child order is part of the contract.
     */
    private LinearLayout                    commendLayout;
    private BookSearchHotKeyAdapter         hotKeyAdapter;
    private View                            historyFooterView;
    /**
     * Null until LoadSearchHinitTxtTask returns at least one item; loadDefaultSearchText uses null
     * to decide whether a fetch is still needed.
     */
    private List<BookItem5>                 defaultSearchList;
    /**
     * Guard that keeps a second hot-word request from starting while one is in flight; cleared in
     * the task's onFinally.
     */
    private boolean                         loadingHotWords;
    /**
     * The page-one getResult() of the last search. When it is non-null, an empty first page does
     * not fall back to recommendations, and receiveBook re-inserts it after a successful claim.
     */
    private BookPageResult                  recommendBook;

    /**
     * Static and volatile, so it is shared by all instances of this activity; see getCurrentAd.
     */
    private static volatile ADRunnable      currentAd;
    /**
     * The ad this instance loaded. onDestroy destroys it and clears the shared static currentAd
     * only if it still refers to this same object, so closing one screen does not drop an ad
     * installed later by another screen.
     */
    private ADRunnable                      ownAd;
    /**
     * Set while a loadRecommendBooks request is in flight and cleared in its onFinally; a call
     * made meanwhile returns at once.
     */
    private boolean                         historyEnd;
    /**
     * Holds isEnd() of the last recommendation page; onBottomRefresh stops asking for more
     * recommendation pages once it is true.
     */
    private boolean                         loadingHistoryTip;
    /**
     * Fields marked InjectView are bound from the content layout by RoboGuice; the unmarked view
     * fields are filled in onCreate or in its header and footer helpers.
     */
    @InjectView(R.id.act_book_search_bar)
    View                                    searchBarView;
    @InjectView(R.id.act_book_search_lenovo_list)
    ListView                                lenovoListView;
    /**
     * Rows of the suggestion list: a shelf Book, separator placeholders, a NamedItem "view all"
     * row, TimestampedString book names and TagItem rows whose itemType 0, 1 or 2 is set in
     * searchRemoteBooks.
     */
    BookSearchLenovoListAdapter             lenovoAdapter;

    /**
     * Visibility of this layout marks the history panel as shown; back handling finishes the
     * activity only while it is visible and otherwise returns to it.
     */
    @InjectView(R.id.act_book_search_hot_key_layout)
    LinearLayout                            hotKeyLayout;
    @InjectView(R.id.act_book_search_history_list)
    ListView                                historyListView;
    BookSearchHistoryListAdapter            historyAdapter;
    /**
     * Clickable row in the history footer; onClick answers it with a confirm dialog that wipes the
     * stored keywords.
     */
    LinearLayout                            historyHeadLayout;
    @InjectView(R.id.act_book_search_result_list)
    PullToRefreshListView                   resultListView;
    /**
     * Most result rows come in pairs, a content row followed by a separator placeholder, and
     * rowAfterBooks depends on that pairing when it walks the list.
     */
    NewBookListSearchAdapter                resultAdapter;
    TextView                                hintTextView;
    /**
     * Icon and message in the result header. They are shown only by the page-one recommendation
     * fallback, and buildSearchTitleMap reads the message's visibility to tell a no-result search
     * apart.
     */
    ImageView                               resultImage;
    TextView                                resultMessage;

    @InjectView(R.id.layout_actionbar_search_root_layout)
    LinearLayout                            actionBarSearchRoot;
    @InjectView(R.id.layout_actionbar_search_txt_new)
    EditText                                searchEditText;
    @InjectView(R.id.layout_actionbar_delete_search_img_new)
    ImageView                               deleteSearchImage;
    @InjectView(R.id.act_book_search_back_new)
    ImageView                               backImage;
    @InjectView(R.id.layout_actionbar_search_iv)
    ImageView                               searchImage;
    /**
     * Grid in the second history header, filled by refreshHotWords; its positions index
     * currentHotWords directly.
     */
    ScrollbarGridView                       hotKeyGridView;
    TextView                                historyTitleView;
    /**
     * Clicking it rotates the grid to the next batch of hot words.
     */
    View                                    changeKeywordView;
    /**
     * Last non-empty keyword list loaded by loadSearchHistory.
     */
    List<String>                            historyKeywords           = null;

    /**
     * Also serves as a marker: while the hint still equals this text no default word has been
     * picked, so clicking the box fetches one and the search button refuses to search the hint.
     */
    private final String                    defaultHint               = "搜索书架、书城";

    /**
     * Only afterTextChanged does work; it runs on every edit, including setText calls made by this
     * class.
     */
    TextWatcher                             searchTextWatcher         = new TextWatcher() {

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                  }

                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {
                                                      // currentKeyword is static and is updated on every
                                                      // edit, including to empty. getKeywordParams() attaches
                                                      // it to stat records.
                                                      currentKeyword = searchEditText.getText().toString();
                                                      // Emptying the box only hides the delete icon; the
                                                      // current panel and any suggestion rows stay as they
                                                      // were.
                                                      if (StringUtils.isEmptyV2(currentKeyword)) {
                                                          if (deleteSearchImage.getVisibility() == View.VISIBLE)
                                                              deleteSearchImage.setVisibility(View.GONE);
                                                          return;
                                                      }
                                                      if (deleteSearchImage.getVisibility() == View.GONE)
                                                          deleteSearchImage.setVisibility(View.VISIBLE);
                                                      // Old suggestion rows are cleared before the new
                                                      // lookup so rows for the previous text do not mix
                                                      // with the new ones; remote replies for earlier text
                                                      // are dropped by their own text check.
                                                      showLenovoList();
                                                      if (lenovoAdapter.getItems() != null) {
                                                          lenovoAdapter.clearItems();
                                                          lenovoAdapter.notifyDataSetChanged();
                                                      }
                                                      searchLocalThenRemote(BookSearchActivityV2.this, currentKeyword);
                                                  }
                                              };

    /**
     * Null until a LocalScanTask returns a non-null list; afterwards each keystroke filters this
     * cached shelf list instead of scanning again.
     */
    List<Book>                              localBooks                = null;

    /**
     * Shelf matches for the current text. Only the first is shown at once; the rest are inserted
     * when the "view all" row is clicked, so this list must not change between showing that row
     * and the click.
     */
    private List<Book>                      matchedBooks              = new ArrayList<Book>();

    /**
     * Guard allowing one remote suggestion request at a time; see searchRemoteBooks.
     */
    private boolean                         loadingSearchTip          = false;
    /**
     * The keyword actually submitted for search, as opposed to currentKeyword, which follows every
     * edit of the box.
     */
    private String                          searchKeyword             = "";
    /**
     * Starts at 2 and is replaced by getBigTagType() after hot words load; hotWordSexLabel maps 1
     * and 2 to the two gender labels and anything else to the generic hot label.
     */
    private int                             sexType                   = 2;
    /**
     * Default-word title to item, built once from defaultSearchList, so onSearchButtonClick can
     * tell whether the hint is one of those words.
     */
    private Map<String, BookItem5>          defaultSearchMap          = new HashMap<String, BookItem5>();
    /**
     * Full list of grid hot words from the last load; refreshHotWords refills its queue from it
     * and buildSearchTitleMap checks searchKeyword against it.
     */
    ArrayList<SearchHotWord>                hotWordTexts              = new ArrayList<SearchHotWord>();
    /**
     * Rotation queue; refreshHotWords polls the next batch from it and refills it from
     * hotWordTexts when it is empty.
     */
    LinkedBlockingQueue<SearchHotWord>      hotWordQueue              = new LinkedBlockingQueue<SearchHotWord>();
    /**
     * Words currently in the grid, in grid order, so a grid or tag position indexes this list
     * directly.
     */
    List<SearchHotWord>                     currentHotWords           = null;
    /**
     * Words whose view stat has been sent. It is never cleared, so each grid or ranking word is
     * reported once per activity, however often the grid rotates.
     */
    private Map<String, String>             reportedHotWords          = new HashMap<String, String>();
    /**
     * Guard that keeps searchBooks from starting a second request while one runs; cleared in its
     * onFinally.
     */
    private boolean                         searching                 = false;
    /**
     * isEnd() of the last search page; onBottomRefresh stops paging in search mode once it is
     * true.
     */
    private boolean                         resultEnd                 = false;
    /**
     * 0 when page one of the last search had no books, 1 when it had some; sent as the status of
     * the result page view.
     */
    private int                             resultState               = 0;
    /**
     * Shared scratch map reused by several reports. Each user clears and refills it, and
     * createStatRecord copies its entries into the record, so clearing it afterwards does not
     * alter a record already built.
     */
    private Map<String, String>             uploadParams              = new HashMap<String, String>();
    /**
     * Count of book rows added since the last reset. An ad is inserted before the first book and
     * after every fifth; for example 12 books on a fresh search get ads before book 1, after book
     * 5 and after book 10.
     */
    private int                             adInsertCount             = 0;
    /**
     * One-based ordinal of the ad rows inserted since the last reset.
     */
    private int                             adIndex                   = 0;
    /**
     * Maps an ad entity's hashCode to the ordinal at which it was first inserted; buildAdParams
     * reports that ordinal as "number".
     */
    private SparseIntArray                  adHashPositions           = new SparseIntArray(50);

    /**
     * Attached to the recommendation row. The second vararg is used by receiveBook as the adapter
     * position at which the row is replaced after a successful claim.
     */
    private ItemClickListener               hotKeyClickListener       = new ItemClickListener() {

                                                                          @Override
                                                                          public void onItemClick(ListItem2 listItem, View view, int... integers) {
                                                                              if (listItem.getData() instanceof BookInfo) {
                                                                                  BookInfo bookInfo = (BookInfo) listItem.getData();
                                                                                  Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "热门书匹配_领取_button", bookInfo.buildParamsMap(), getKeywordParams()));

                                                                                  receiveBook(bookInfo, integers[1]);
                                                                              }

                                                                          }
                                                                      };

    private ItemClickListener               bookClickListener         = new ItemClickListener() {

                                                                          @Override
                                                                          public void onItemClick(ListItem2 listItem, View view, int... integers) {
                                                                              if (listItem.getData() instanceof BookInfo) {
                                                                                  // Label depends on whether the list shows search
                                                                                  // results or recommendations at the time of the
                                                                                  // click.
                                                                                  String eventActionLableNmae = searchMode == MODE_SEARCH ? "阅读_button" : "猜你喜欢_阅读_button";
                                                                                  Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), eventActionLableNmae, ((BookInfo) listItem.getData()).buildParamsMap(), getKeywordParams()));
                                                                                  TaggedCode sf = null;
                                                                                  // A checked CheckState marks the book inserted from
                                                                                  // the query result, which takes its own tagged code;
                                                                                  // other books use the one chosen by
                                                                                  // buildSearchTitleMap.
                                                                                  if (listItem.getState() instanceof CheckState && ((CheckState) listItem.getState()).isChecked()) {
                                                                                      sf = TaggedCode.createTitleMap("086", ((BookInfo) listItem.getData()).getTitle());
                                                                                  } else {
                                                                                      sf = BookSearchActivityV2.this.buildSearchTitleMap();
                                                                                  }
                                                                                  // The book is opened through LandingRouter with a
                                                                                  // target of land type 30 whose single parameter is
                                                                                  // the book id.
                                                                                  LandTarget landTarget = new LandTarget();
                                                                                  landTarget.setLandType(30);
                                                                                  landTarget.setParamCount(1);
                                                                                  landTarget.setSf(sf);
                                                                                  landTarget.setParam1(((BookInfo) listItem.getData()).getId());
                                                                                  // The callbacks show a progress dialog while
                                                                                  // loading, toast any error and close the dialog at
                                                                                  // the end.
                                                                                  LandingRouter.openWithCallback(BookSearchActivityV2.this, landTarget, new LandingRouter.LoadCallback() {

                                                                                      @Override
                                                                                      public void onLoadStart() {
                                                                                          showProgressDialog("正在加载...");
                                                                                      }

                                                                                      @Override
                                                                                      public void onLoadError(String message) {
                                                                                          ToastUtils.show(BookSearchActivityV2.this, message);
                                                                                      }

                                                                                      @Override
                                                                                      public void onLoadEnd() {
                                                                                          closeProgressDialog();
                                                                                      }
                                                                                  });

                                                                              }

                                                                          }
                                                                      };

    /**
     * Holds getBookId() of the last recommendation task, which is compared with 1 as a page
     * number; onBottomRefresh asks for this value plus one.
     */
    private int                             lenovoPageNo              = 1;
    /**
     * Page index of the last successful search reply; onBottomRefresh asks for this value plus
     * one.
     */
    int                                     pageNo                    = 1;
    private int                             hotWordLimit              = 6;
    /**
     * Per list, End is the exclusive end index computed in onScroll, while First and Last are the
     * inclusive range reported last time; -1 means nothing reported yet, so every visible row is
     * checked on the next scroll.
     */
    private int                             historyVisibleEnd         = -1;
    private int                             historyFirstVisible       = -1;
    private int                             historyLastVisible        = -1;
    private int                             lenovoVisibleEnd          = -1;
    private int                             lenovoFirstVisible        = -1;
    private int                             lenovoLastVisible         = -1;
    private int                             resultVisibleEnd          = -1;
    private int                             resultFirstVisible        = -1;
    private int                             resultLastVisible         = -1;
    /**
     * Shared by the history and suggestion lists; the inclusive last index is first plus count
     * minus one, so first 3 with 5 visible rows reports rows 3 to 7.
     */
    private AbsListView.OnScrollListener    listScrollListener        = new AbsListView.OnScrollListener() {

                                                                          @Override
                                                                          public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                                          }

                                                                          @Override
                                                                          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                                              if (view == historyListView) {
                                                                                  historyVisibleEnd = firstVisibleItem + visibleItemCount;
                                                                                  reportVisibleItems(view, firstVisibleItem, historyVisibleEnd - 1);
                                                                              } else if (view == lenovoListView) {
                                                                                  lenovoVisibleEnd = firstVisibleItem + visibleItemCount;
                                                                                  reportVisibleItems(view, firstVisibleItem, lenovoVisibleEnd - 1);
                                                                              }
                                                                          }
                                                                      };
    /**
     * The pull-to-refresh list reports scrolling through this listener list rather than the plain
     * scroll listener; the range is computed the same way.
     */
    private OnScrollStateListener           resultScrollListener      = new OnScrollStateListener() {

                                                                          @Override
                                                                          public void onScrollStateChanged(ViewGroup paramViewGroup, int paramInt) {}

                                                                          @Override
                                                                          public void onScroll(ViewGroup paramViewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                                              resultVisibleEnd = firstVisibleItem + visibleItemCount;
                                                                              reportVisibleItems(resultListView, firstVisibleItem, resultVisibleEnd - 1);
                                                                          }
                                                                      };

    /**
     * Keys whose view stat was already sent for each panel. The suggestion set is cleared each
     * time that list is shown again, the result set when a search makes the hidden result list
     * visible, and the history set never.
     */
    private Map<String, String>             reportedHistory           = new HashMap<String, String>();
    private Map<String, String>             reportedLenovo            = new HashMap<String, String>();
    private Map<String, String>             reportedResult            = new HashMap<String, String>();
    /**
     * Stays MODE_NONE until a search or recommendation load runs; both refresh callbacks do
     * nothing in that mode.
     */
    private int                             searchMode                = MODE_NONE;
    /**
     * Identity keys for PageTracker. When panels switch, the incoming panel's key is resumed and
     * the outgoing one is paused, and onResume and onPause pick the key of whichever panel is
     * visible.
     */
    private Object                          pageTagHistory            = new Object();
    private Object                          pageTagLenovo             = new Object();
    private Object                          pageTagResult             = new Object();
    /**
     * Static, so it is shared across instances and readable through getCurrentKeyword.
     */
    private static String                   currentKeyword;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, BookSearchActivityV2.class);
        intent.setAction(ACTION_NORMAL);
        return intent;
    }

    /**
     * onCreate compares the class name in this extra with BookCityFragmentNewV2; on a match it
     * focuses the box and opens the keyboard.
     */
    public static Intent newIntentFromClass(Context context, Class cls) {
        Intent intent = new Intent(context, BookSearchActivityV2.class);
        intent.putExtra("from_cls", cls.getName());
        intent.setAction(ACTION_NORMAL);
        return intent;
    }

    /**
     * Puts the flag under "isBookShelf"; nothing in this class reads that extra.
     */
    public static Intent newIntentForBookShelf(Context context, boolean isFrom) {
        Intent intent = new Intent(context, BookSearchActivityV2.class);
        intent.putExtra("isBookShelf", isFrom);
        intent.setAction(ACTION_NORMAL);
        return intent;
    }

    /**
     * A non-empty keyword here makes onCreate fill the box and search at once.
     */
    public static Intent newIntentWithKeyword(Context context, String keyWord) {
        Intent intent = new Intent(context, BookSearchActivityV2.class);
        intent.putExtra("keyWords", keyWord);
        intent.setAction(ACTION_NORMAL);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_search_new;
    }

    @Override
    protected boolean showDefaultTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page-view stat for the search screen, sent once per creation.
        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo.name(), PageId.page_self.name()).addPageHistoryMap(getBehaviorPathMap()).addPageHistoryMap(getBehaviorPathMap()));
        // Registered with the theme manager here and unregistered in onDestroy.
        ThemeManager.getInstance().register(searchBarView);
        searchEditText.setHint(defaultHint);
        backImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnFocusChangeListener(this);
        searchEditText.addTextChangedListener(searchTextWatcher);
        deleteSearchImage.setOnClickListener(this);
        String from_cls = getIntent().getStringExtra("from_cls");
        if (StringUtils.isNotEmptyV2(from_cls)) {
            // Coming from the book city screen, focus moves from the action bar root to the box
            // and the keyboard is asked for 200 ms later, once the focus request has been posted.
            if (from_cls.equals(BookCityFragmentNewV2.class.getName())) {
                actionBarSearchRoot.setFocusable(false);
                actionBarSearchRoot.setFocusableInTouchMode(false);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showSoftInput(searchEditText);
                    }
                }, 200);
            }
        }
        // Headers and footer are added before any setAdapter call, which ListView needs on older
        // platform versions; addHotWordsHeader also creates hotKeyGridView, which is used a few
        // lines below.
        addCommendHeader();
        addHotWordsHeader();
        addHistoryFooter();
        historyAdapter = new BookSearchHistoryListAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnScrollListener(listScrollListener);
        hotKeyAdapter = new BookSearchHotKeyAdapter(this);
        hotKeyGridView.setAdapter(hotKeyAdapter);
        hotKeyGridView.setOnItemClickListener(this);
        // No progress dialog; the final flag makes the task load search history in onFinally, so
        // history shows even when the hot-word request fails.
        loadHotWords(this, sexType, false, true);
        lenovoListView.setOnItemClickListener(this);
        // lenovoAdapter has to exist before the keyword extra is applied below, because setText
        // fires the watcher, which touches it.
        lenovoAdapter = new BookSearchLenovoListAdapter(this);
        lenovoListView.setAdapter(lenovoAdapter);
        lenovoListView.setOnScrollListener(listScrollListener);
        // The result header is added before setAdapter for the same reason as the history headers.
        addResultHeader();
        resultListView.setOnRefreshListener(this);
        resultListView.setOnItemClickListener(this);
        resultAdapter = new NewBookListSearchAdapter(this);
        resultListView.setAdapter(resultAdapter);
        ArrayList<OnScrollStateListener> onScrollListenerList = new ArrayList<OnScrollStateListener>();
        onScrollListenerList.add(resultScrollListener);
        resultListView.setOnScrollStateChangedListenerList(onScrollListenerList);

        // setText runs the watcher, which shows suggestions and starts lookups; doSearch then
        // hides that list and shows results, and the remote suggestion retry checks that the list
        // is still visible before firing.
        String keyWords = getIntent().getStringExtra("keyWords");
        if (StringUtils.isNotEmptyV2(keyWords)) {
            searchKeyword = keyWords;
            searchEditText.setText(searchKeyword);
            doSearch();
        }
        if (PlatformHelper.isLollipopOrLater()) {
            setBackClickRipple(backImage);
        }
        // The ad loaded here is shared through currentAd and used by insertAdView whenever a
        // result page adds books.
        loadBannerAd();
    }

    /**
     * First history header; bindRankingWords fills its children by index.
     */
    private void addCommendHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_search_history_commend, null);
        commendLayout = (LinearLayout) headerView.findViewById(R.id.header_search_history_commend_book_parent);
        historyListView.addHeaderView(headerView);
    }

    /**
     * Second history header, so the history list has two header rows and item positions are offset
     * by two.
     */
    private void addHotWordsHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_search_history_hot, null);
        historyTitleView = (TextView) headerView.findViewById(R.id.act_book_search_history_title_layout);
        hotKeyGridView = (ScrollbarGridView) headerView.findViewById(R.id.act_book_search_keyword_parent_layout);
        changeKeywordView = headerView.findViewById(R.id.act_book_search_change_new_keyword_tmp);
        changeKeywordView.setOnClickListener(this);
        historyListView.addHeaderView(headerView);
    }

    /**
     * createFooterParent returns null, so the footer is inflated without a parent and its root
     * layout params from the XML are not applied.
     */
    private void addHistoryFooter() {
        historyFooterView = LayoutInflater.from(this).inflate(R.layout.act_book_search_his_head, createFooterParent());
        historyHeadLayout = (LinearLayout) historyFooterView.findViewById(R.id.act_book_search_his_head_layout);
        historyHeadLayout.setOnClickListener(this);
        historyListView.addFooterView(historyFooterView);
    }

    /**
     * Header of the result list; result positions are offset by its header count in onItemClick
     * and reportVisibleItems.
     */
    private void addResultHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_bk_search_result_header, createFooterParent());
        resultImage = (ImageView) headerView.findViewById(R.id.act_book_search_result_img);
        resultMessage = (TextView) headerView.findViewById(R.id.act_book_search_result_msg);
        resultListView.addHeaderView(headerView);
    }

    // ----------------------------------------------------------------------------
    private void searchLocalThenRemote(final Context context, final String keyword) {

        // Filters the shelf by case-sensitive substring match on the title, scanning the shelf
        // once when it is not cached yet, and adds matches to the suggestions before starting the
        // remote lookup. One match yields one book row; with more, a separator, a "view all (n)"
        // row and a closing separator follow.
        matchedBooks.clear();
        if (localBooks != null) {
            for (Book b : localBooks) {
                if (b.getBookTitle().contains(keyword)) {
                    matchedBooks.add(b);
                }
            }

            if (matchedBooks.size() > 0) {
                lenovoAdapter.addItem(matchedBooks.get(0), null);
                if (matchedBooks.size() > 1) {
                    lenovoAdapter.addItem(new PlaceholderModelTwo(), null);
                    String msg = String.format("查看全部书架书籍(%d)", matchedBooks.size());
                    lenovoAdapter.addItem(new NamedItem(msg), null);
                    lenovoAdapter.addItem(new PlaceholderModel(), null);
                }
                lenovoAdapter.notifyDataSetChanged();
            }
            // The remote lookup starts right after the local rows are added, so remote rows are
            // appended after the shelf match.
            searchRemoteBooks(context, keyword);
        } else {
            // The shelf is scanned with a BookGroup whose id is -1; the scan's result becomes the
            // cache used by later keystrokes.
            BookGroup bookGroup = new BookGroup();
            bookGroup.setGroupId(-1);
            new LocalScanTask(context, bookGroup, false, null, false) {

                @Override
                protected void onSuccess(List<Book> books) throws Exception {
                    super.onSuccess(books);
                    // A null scan result leaves localBooks null, so the next keystroke scans
                    // again.
                    if (books != null)
                        localBooks = books;
                    // Matches are added only for the text still in the box; a scan for earlier
                    // text adds nothing.
                    if (books != null && searchEditText.getText().toString().equals(keyword)) {
                        for (Book b : books) {
                            if (b.getBookTitle().contains(keyword)) {
                                matchedBooks.add(b);
                            }
                        }

                        if (matchedBooks.size() > 0) {
                            lenovoAdapter.addItem(matchedBooks.get(0), null);
                            if (matchedBooks.size() > 1) {
                                lenovoAdapter.addItem(new PlaceholderModelTwo(), null);
                                String msg = String.format(Locale.getDefault(), "查看全部书架书籍(%d)", matchedBooks.size());
                                lenovoAdapter.addItem(new NamedItem(msg), null);
                                lenovoAdapter.addItem(new PlaceholderModel(), null);
                            }
                            lenovoAdapter.notifyDataSetChanged();
                        }
                    }
                    // Runs even when the text has changed meanwhile; that reply is then dropped by
                    // its own text check, and its onFinally requests the latest text.
                    searchRemoteBooks(getContext(), keyword);
                }

            }.execute();
        }

    }

    /**
     * Only one suggestion request runs at a time. Text typed while a request is in flight is
     * requested from onFinally, where the guard is cleared. Nothing is sent without a
     * network.
     */
    private void searchRemoteBooks(Context context, final String keyword) {
        if (!NetworkUtil.isAvailable(BookSearchActivityV2.this))
            return;
        if (loadingSearchTip)
            return;
        loadingSearchTip = true;
        new BookStatusTask(context, keyword) {

            @Override
            protected void onSuccess(com.zalratec.model.BookInfo info) throws Exception {
                super.onSuccess(info);
                if (info == null)
                    return;
                // A reply for text that is no longer in the box adds nothing.
                if (!searchEditText.getText().toString().equals(keyword))
                    return;
                // Book names come first; each non-empty author, category and tag group is preceded
                // by a separator, and the itemType stamped on each TagItem is what onItemClick and
                // reportVisibleItems switch on.
                List<String> books = info.getBooks();
                if (books != null && books.size() > 0) {
                    for (String b : books) {
                        lenovoAdapter.addItem(new TimestampedString(b), null);
                    }
                }
                List<TagItem> authors = info.getAuthors();
                if (authors != null && authors.size() > 0) {
                    lenovoAdapter.addItem(new PlaceholderModelTwo(), null);
                    for (TagItem b : authors) {
                        b.setItemType(0);
                        lenovoAdapter.addItem(b, null);
                    }
                }

                List<TagItem> category = info.getCategory();
                if (category != null && category.size() > 0) {
                    lenovoAdapter.addItem(new PlaceholderModelTwo(), null);

                    for (TagItem b : category) {
                        b.setItemType(1);
                        lenovoAdapter.addItem(b, null);
                    }
                }

                List<TagItem> tag = info.getTag();
                if (tag != null && tag.size() > 0) {
                    lenovoAdapter.addItem(new PlaceholderModelTwo(), null);
                    for (TagItem b : tag) {
                        b.setItemType(2);
                        lenovoAdapter.addItem(b, null);
                    }
                }

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Notified here rather than in onSuccess, so the list also refreshes after a
                // failed or dropped reply.
                if (lenovoAdapter != null)
                    lenovoAdapter.notifyDataSetChanged();
                loadingSearchTip = false;
                // Text changed while this request was in flight is looked up now.
                String latest = searchEditText.getText().toString();
                // Example: while the request for "ab" is in flight the user types "abc"; that call
                // returns at the guard, and when "ab" finishes, "abc" differs, so it is requested
                // now. Nothing is requested once the box is empty or the suggestion list is
                // hidden.
                if (!latest.equals(keyword) && StringUtils.isNotEmptyV2(latest) && lenovoListView.getVisibility() == View.VISIBLE)
                    searchRemoteBooks(BookSearchActivityV2.this, latest);
            }

        }.execute();

    }

    // ---------------------------------------------------------------------------------------

    private void showLenovoList() {
        // The visible-range state, the reported set and the page-view stat reset only when the
        // list goes from hidden to shown, so each showing reports its rows afresh while further
        // keystrokes do not.
        PageTracker.onResume(pageTagLenovo);
        PageTracker.onPause(pageTagHistory, PageTracker.get_act_sr(PageId.shou_suo.name(), getExtraBehaviorData()));
        hotKeyLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        if (lenovoListView.getVisibility() != View.VISIBLE) {
            lenovoFirstVisible = -1;
            lenovoLastVisible = -1;
            lenovoVisibleEnd = -1;
            reportedLenovo.clear();
            PlatformHelper.trackEventWithParam("Search_Think_PV", currentKeyword);
            Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_lian_xiang.name(), PageId.page_self.name(), null, getKeywordParams()).addPageHistoryMap(getBehaviorPathMap()));
        }
        lenovoListView.setVisibility(View.VISIBLE);
    }

    /**
     * The search key is routed through the search button so the network check in onClick applies;
     * every editor action is consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchImage.performClick();
        }
        return true;
    }

    /*
     * 加载历史缓存文件
     */
    private void loadSearchHistory() {

        // Rebuilds the history rows from the stored keywords and then shows the title and footer
        // only when there is at least one row.
        new LoadSearchHistoryTask(this) {

            @Override
            protected void onSuccess(List<String> kewords) throws Exception {
                super.onSuccess(kewords);

                boolean needUpdate = false;
                // Existing rows are cleared first so a reload does not duplicate them; an empty
                // reply still clears the list.
                if (historyAdapter.getCount() > 0) {
                    historyAdapter.clearItems();
                    needUpdate = true;
                }

                if (kewords == null || kewords.size() == 0) {
                    if (needUpdate)
                        historyAdapter.notifyDataSetChanged();
                    return;
                }

                for (String s : kewords) {
                    TimestampedString tmp = new TimestampedString(s);
                    historyAdapter.addItem(tmp, null);
                }
                historyKeywords = kewords;
                historyAdapter.notifyDataSetChanged();

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Makes sure the clear-history row accepts clicks once a load has finished.
                if (!historyHeadLayout.isClickable())
                    historyHeadLayout.setClickable(true);
                if (historyAdapter.getCount() < 1) {
                    historyTitleView.setVisibility(View.GONE);
                    historyFooterView.setVisibility(View.GONE);
                } else {
                    historyFooterView.setVisibility(View.VISIBLE);
                    historyTitleView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
        if (parent == historyListView) {
            // Subtracting the two header rows maps list positions to history indices, so position
            // 2 is history item 0; header and footer positions fall outside the range and return.
            int index = position - historyListView.getHeaderViewsCount();
            if (index < 0 || index >= historyAdapter.getCount())
                return;
            searchKeyword = historyAdapter.getItem(index).getData().getStr();
            uploadParams.clear();
            uploadParams.put("keyword", searchKeyword);
            Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo.name(), "搜索历史_item", uploadParams, null));
        } else if (parent == lenovoListView) {
            // The suggestion list has no headers, so the list position is the adapter index.
            ListItem2 listItem = lenovoAdapter.getListItem(position);
            Object item = listItem.getData();
            if (item instanceof PlaceholderModel || item instanceof PlaceholderModelTwo) {
                return;
            }
            // Shelf book rows do nothing on click.
            if (item instanceof Book) {
                return;
            } else if (item instanceof NamedItem) {
                // Expands the shelf matches. With three matches the rows are book1, separator,
                // "view all (3)", separator; the code removes the "view all" row and the separator
                // before it and inserts books 2 and 3 at index 1, giving book1, book2, book3,
                // separator. The visible range resets so the new rows are reported.
                lenovoAdapter.removeItem(position);
                int insertPosition = position - 1;
                lenovoAdapter.removeItem(insertPosition);
                for (int i = 1; i < matchedBooks.size(); i++) {
                    lenovoAdapter.insert(insertPosition, matchedBooks.get(i), null);
                    insertPosition++;
                }
                lenovoFirstVisible = -1;
                lenovoLastVisible = -1;
                lenovoVisibleEnd = -1;
                lenovoAdapter.notifyDataSetChanged();
                Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_lian_xiang.name(), "全部书架_button", null, getKeywordParams()));
                return;
            } else if (item instanceof TagItem) {
                // itemType 0 opens the author page, 1 the category page, and 2 the category page
                // of the tag's category with the tag id as an extra argument.
                TagItem tagItem = (TagItem) item;
                ChannelItem channelItem = new ChannelItem();
                Intent intent;
                if (tagItem.getItemType() == 0) {
                    PlatformHelper.trackEventWithParam("Search_Think_Author_Click", tagItem.getName());
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_lian_xiang.name(), "作者_item", tagItem.buildUploadParams(), getKeywordParams()));
                    intent = AuthorHomePageActivity.newIntent(this, tagItem.getName());
                    SupperActivity.putPageFrom(TaggedCode.create("087"), intent);
                    startActivity(intent);
                } else if (tagItem.getItemType() == 1) {
                    PlatformHelper.trackEventWithParam("Search_Think_Type_Click", tagItem.getName());
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_lian_xiang.name(), "分类_item", tagItem.buildUploadParams(), getKeywordParams()));
                    channelItem.setId(tagItem.getId());
                    channelItem.setName(tagItem.getName());
                    intent = ClassifyDetailsActivity.newIntent(this, channelItem);
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("84", tagItem.getName()), intent);
                    startActivity(intent);
                } else if (tagItem.getItemType() == 2) {
                    PlatformHelper.trackEventWithParam("Search_Think_Label_Click", tagItem.getName());
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_lian_xiang.name(), "标签_item", tagItem.buildUploadParams(), getKeywordParams()));
                    channelItem.setId(tagItem.getCategory().getId());
                    channelItem.setName(tagItem.getCategory().getName());
                    intent = ClassifyDetailsActivity.newIntent(this, channelItem, tagItem.getId());
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("85", tagItem.getName()), intent);
                    startActivity(intent);
                }
                return;
            } else if (item instanceof TimestampedString) {
                // A suggested book name becomes the keyword and falls through to doSearch at the
                // end.
                TimestampedString timestampedString = (TimestampedString) item;
                Map<String, String> params = new HashMap<String, String>();
                params.put("book_name", timestampedString.getStr());
                PlatformHelper.trackEventWithParam("Search_Think_Book_Click", timestampedString.getStr());
                Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_lian_xiang.name(), "书籍_item", params, getKeywordParams()));
                searchKeyword = timestampedString.getStr();
            }

        } else if (parent == hotKeyGridView) {
            // Grid positions index currentHotWords directly; a word with a landing model opens
            // that page, otherwise it becomes the keyword and falls through to doSearch.
            if (currentHotWords == null || currentHotWords.size() == 0)
                return;
            SearchHotWord hotWord = currentHotWords.get(position);
            Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo.name(), "搜索热词_item", hotWord.getUploadParams(), null));
            PlatformHelper.trackEventWithParam("Search_Hot_Word", hotWord.getWords());

            if (hotWord.getLandModel() != null) {
                LandTarget land = hotWord.getLandModel();
                land.setTempIntentData(buildLandParams());
                land.setSf(TaggedCode.createTitleMap("014", hotWordSexLabel()));
                LandingRouter.openLandingPage(BookSearchActivityV2.this, land);
                return;
            } else {
                searchKeyword = hotWord.getWords();
            }
        } else if (parent == resultListView) {
            // Positions are shifted by the header count; any exception while handling a result
            // click is printed and the click ignored, and this branch never reaches doSearch.
            try {
                int realPosition = position - resultListView.getHeaderViewsCount();
                ListItem2 listItem = resultAdapter.getListItem(realPosition);
                Object data = listItem.getData();

                if (data instanceof PlaceholderModel || data instanceof PlaceholderModelTwo) {
                    return;
                } else if (data instanceof BookCategory2) {
                    return;
                } else if (data instanceof BookList) {
                    return;
                } else if (data instanceof BookPageResult) {
                    return;
                } else if (data instanceof BookInfo) {
                    BookInfo bookInfo = (BookInfo) data;
                    String bookID = bookInfo.getId();
                    String bookTitle = bookInfo.getTitle();
                    DeviceReporter.logEvent(bookID, app.flags.ActionType.View, bookInfo.getRequestId());
                    String titleInfo = bookTitle;
                    // Each book row added by searchBooks and loadRecommendBooks carries a
                    // CheckState, so those titles get the "dg_" prefix in the clicked event.
                    if (listItem.getState() instanceof CheckState) {
                        if (((CheckState) listItem.getState()).getPosition() == 2) {
                            DeviceReporter.logEvent(bookID, app.flags.ActionType.Search_click, bookInfo.getRequestId());
                        }
                        titleInfo = "dg_" + bookTitle;
                    }
                    // A checked state marks the book inserted from the query result, which changes
                    // the stat label, the event name and the tagged code.
                    boolean isRecommend = listItem.getState() instanceof CheckState && ((CheckState) listItem.getState()).isChecked();
                    String eventPageLableName = isRecommend ? "推荐书_item" : (searchMode == MODE_SEARCH ? "书籍_item" : "猜你喜欢_item");
                    String eventName = isRecommend ? "Search_Result_Rec_Click" : "Search_Result_Book_Read";
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), eventPageLableName, bookInfo.buildParamsMap(), getKeywordParams()));
                    PlatformHelper.trackEventWithParam(eventName, bookInfo.getTitle());
                    PlatformHelper.trackEventWithParam("Search_Result_Clicked", titleInfo);

                    Intent intent = BookDetailsActivityV2.intentFromIds(this, bookID, bookTitle, getClass().getSimpleName());
                    // The tagged code is attached only after a keyword has been submitted.
                    if (StringUtils.isNotEmptyV2(searchKeyword)) {
                        TaggedCode sf = null;
                        if (isRecommend) {
                            sf = TaggedCode.createTitleMap("086", bookInfo.getTitle());
                        } else {
                            sf = buildSearchTitleMap();
                        }
                        putPageFrom(sf, intent);
                    }
                    startActivityForResult(intent, REQUEST_BOOK_DETAIL);
                } else if (data instanceof AuthorInfo) {
                    AuthorInfo author = (AuthorInfo) data;
                    PlatformHelper.trackEventWithParam("Search_Result_Author_Click", author.getAuthor());
                    uploadParams.clear();
                    uploadParams.put("title", author.getAuthor());
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "作者_item", uploadParams, getKeywordParams()));
                    Intent intent = AuthorHomePageActivity.newIntent(this, author.getAuthor());
                    SupperActivity.putPageFrom(TaggedCode.create("087"), intent);
                    startActivity(intent);
                } else if (data instanceof ReadingRecord) {
                    ReadingRecord readingRecord = (ReadingRecord) data;
                    PlatformHelper.trackEventWithParam("Search_Result_Banner_Click", currentKeyword);
                    String eventPageLableName = readingRecord.getType() == 1 ? "推荐banner_item" : "推荐新媒体_item";
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), eventPageLableName, readingRecord.buildUploadParams(), getKeywordParams()));
                    LandTarget land = readingRecord.getLand();
                    if (land != null) {
                        land.setSf(TaggedCode.createTitleMap("086", readingRecord.getType() + ":" + readingRecord.getDesc()));
                        land.setTempIntentData(buildLandParams());
                        LandingRouter.openLandingPage(this, land);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Reached by history items, suggested book names and plain hot words, each of which has
        // just set searchKeyword.
        doSearch();
    }

    /**
     * Extra intent data for landing pages: this page's name, the page history JSON, and, when a
     * keyword has been submitted, the behaviour data serialised with Gson.
     */
    private Map<String, String> buildLandParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_s_from_m_address_e_", PageId.shou_suo.name());
        params.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getIntent(), null));
        Map<String, Object> extraBehaviorData = getExtraBehaviorData();
        if (extraBehaviorData != null) {
            params.put("KEY_FROM_URL_PARAMS", JsonUtil.getGson().toJson(extraBehaviorData));
        }
        return params;
    }

    /**
     * Returns null for an empty keyword, so createStatRecord adds no keyword parameter.
     */
    public Map<String, String> getKeywordParams() {
        if (StringUtils.isEmptyV2(currentKeyword)) {
            return null;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("keyword", currentKeyword);
        return data;
    }

    /**
     * Picks the tagged code sent with a book opened from results: code "014" with the gender label
     * when searchKeyword is one of the loaded hot words, "015" with the keyword when the no-result
     * recommendation message is showing, and "013" with the keyword otherwise.
     */
    private TaggedCode buildSearchTitleMap() {
        TaggedCode taggedCode = null;
        boolean isHotWord = false;
        for (SearchHotWord hotWord : hotWordTexts) {
            if (hotWord.getWords() != null && hotWord.getWords().equals(searchKeyword)) {
                isHotWord = true;
                break;
            }
        }
        if (isHotWord) {
            taggedCode = TaggedCode.createTitleMap("014", hotWordSexLabel());
        } else {
            if (resultMessage != null && resultMessage.getVisibility() == View.VISIBLE) {
                taggedCode = TaggedCode.createTitleMap("015", searchKeyword);
            } else {
                taggedCode = TaggedCode.createTitleMap("013", searchKeyword);
            }
        }
        return taggedCode;
    }

    /**
     * Order matters: the keyword is validated, tracked, the keyboard hidden and the keyword saved
     * before the search, so the history reload at the end already contains it.
     */
    private void doSearch() {
        if (StringUtils.isEmptyV2(searchKeyword)) {
            ToastUtils.show(this, "searchKey is null");
            return;
        }
        // A keyword equal, ignoring case, to this fixed string toggles the PreferenceStore flag
        // and toasts its new state instead of searching or saving history.
        if (searchKeyword.equalsIgnoreCase("sampletest:switch666")) {
            PreferenceStore.setEnabledFlag(!PreferenceStore.isEnabledFlag());
            ToastUtils.show(this, PreferenceStore.isEnabledFlag() ? "https" : "http");
            return;
        }

        PlatformHelper.trackEventWithParam("Search_Keyword", searchKeyword);

        /* 隐藏输入法 */
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        /* 保存搜索记录 */
        LoadSearchHistoryTask.addSearchHistory(searchKeyword);

        if (ACTION_NORMAL.equals(getIntent().getAction())) {
            hideAllResultViews();
            searchBooks(searchKeyword, 1, true);
            loadSearchHistory();
        }

    }

    /**
     * Pauses the tracker of the panel being left and resumes the result key. The result list stays
     * hidden until searchBooks' onFinally shows it, and that hidden-to-visible change is what
     * triggers the result page view.
     */
    private void hideAllResultViews() {
        if (hotKeyLayout.getVisibility() == View.VISIBLE) {
            PageTracker.onPause(pageTagHistory, PageTracker.get_act_sr(PageId.shou_suo.name(), getExtraBehaviorData()));
        } else if (lenovoListView.getVisibility() == View.VISIBLE) {
            PageTracker.onPause(pageTagLenovo, PageTracker.get_act_sr(PageId.shou_suo_lian_xiang.name(), getExtraBehaviorData()));
        }
        hotKeyLayout.setVisibility(View.GONE);
        lenovoListView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
        // 标题
        resultMessage.setVisibility(View.GONE);
        PageTracker.onResume(pageTagResult);
    }

    @Override
    public void onClick(View v) {

        // Rotates the grid to the next batch from the queue.
        if (v == changeKeywordView) {
            refreshHotWords();
            PlatformHelper.trackEvent(this, "Search_Change");
        } else if (v == searchImage) {
            if (!NetworkUtil.isAvailable(this)) {
                ToastUtils.show(this, "亲，木有网络，请检测网络连接！");
            } else {
                onSearchButtonClick();
            }
        } else if (v == historyHeadLayout) {

            // Nothing to clear shows a toast; otherwise the stored history is wiped only after the
            // user confirms.
            if (historyAdapter == null || historyAdapter.getCount() == 0) {
                ToastUtils.show(this, "暂无可操作数据!");
                return;
            }
            SupperActivity.showConfirmDialog(this, "清除提示", "是否清除本地搜索记录?", null, new ButtonClickListener.ButtonCallback() {

                @Override
                public void onOK(Bundle bundle) {
                    LoadSearchHistoryTask.clearSearchHistory();
                    if (historyAdapter != null) {
                        historyAdapter.clearItems();
                        historyAdapter.notifyDataSetChanged();
                        historyTitleView.setVisibility(View.GONE);
                        historyFooterView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(Bundle bundle) {

                }
            });
        } else if (v == backImage) {
            if (getIntent().getBooleanExtra("isH5", false)) {
                finish();
            } else {
                if (hotKeyLayout.getVisibility() != View.GONE) {
                    finish();
                } else {
                    this.showHistoryPanel();
                }
            }
        } else if (v == deleteSearchImage) {
            searchEditText.setText("");
            searchEditText.setHint(defaultHint);
            deleteSearchImage.setVisibility(View.GONE);
            lenovoAdapter.clearItems();

            lenovoAdapter.notifyDataSetChanged();
            showHistoryPanel();
        } else if (v == searchEditText) {
            if (searchEditText.getHint().equals(defaultHint))
                loadDefaultSearchText();
        }
    }

    /**
     * Label sent with hot-word tagged codes.
     */
    private String hotWordSexLabel() {
        if (sexType == 1) {
            return "男生";
        } else if (sexType == 2) {
            return "女生";
        } else {
            return "热搜";
        }
    }

    private Map<String, Object> buildTabNameParams(String tabName) {
        Map<String, Object> extraData = new HashMap<String, Object>();
        extraData.put("tabName", tabName);
        return extraData;
    }

    /**
     * Resumes the history key and pauses whichever other panel was visible, then hides results and
     * suggestions and the keyboard. Clearing the box fires the watcher, which only hides the
     * delete icon for empty text.
     */
    private void showHistoryPanel() {
        PageTracker.onResume(pageTagHistory);
        if (resultListView.getVisibility() == View.VISIBLE) {
            PageTracker.onPause(pageTagResult, PageTracker.get_act_sr(PageId.shou_suo_jie_guo.name(), getExtraBehaviorData()));
        } else if (lenovoListView.getVisibility() == View.VISIBLE) {
            PageTracker.onPause(pageTagLenovo, PageTracker.get_act_sr(PageId.shou_suo_lian_xiang.name(), getExtraBehaviorData()));
        }

        hotKeyLayout.setVisibility(View.VISIBLE);
        lenovoListView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
        // 标题
        resultMessage.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) { // 如果开启
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        if (StringUtils.isNotEmptyV2(searchEditText.getText().toString())) {
            searchEditText.setText("");
        }
    }

    /**
     * An empty box falls back to the hint. The default hint shows a toast; a hint that is a loaded
     * default word opens that book's detail screen directly; any other hint text is searched like
     * typed text.
     */
    private void onSearchButtonClick() {
        String searchText = searchEditText.getText().toString();
        if (StringUtils.isEmptyV2(searchText)) {// 输入框为空
            searchText = searchEditText.getHint().toString();
            if (StringUtils.isEmptyV2(searchText) || searchText.equals(defaultHint)) {
                ToastUtils.show(this, defaultHint);
                return;
            }
            // Example: the hint shows a default word's title that is in defaultSearchMap, so the
            // search button opens that book and records a click on the default word instead of
            // searching.
            if (defaultSearchList != null && defaultSearchMap.size() > 0 && defaultSearchMap.containsKey(searchText)) {
                BookItem5 bookItem5 = defaultSearchMap.get(searchText);
                if (bookItem5 != null) {
                    Intent intent = BookDetailsActivityV2.intentFromIds(this, bookItem5.getBookId(), bookItem5.getTitle(), BookSearchActivityV2.class.getName());
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("83", bookItem5.getTitle()), intent);
                    startActivity(intent);
                    Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo.name(), "搜索框默认词", buildDefaultWordParams(bookItem5), null));
                    PlatformHelper.trackEventWithParam("Search_Default_Done", bookItem5.getBookId());
                }
                return;
            }
        }
        searchKeyword = searchText;

        doSearch();
    }

    /**
     * The default words are fetched once; after that each call only picks another random one. Both
     * focus gain and focus loss of the box reach here.
     */
    private void loadDefaultSearchText() {
        if (defaultSearchList != null) {
            setRandomDefaultHint();
            return;
        }
        new LoadSearchHinitTxtTask(this) {

            @Override
            protected void onSuccess(BookList2 result) throws Exception {
                super.onSuccess(result);
                if (result != null && result.getItems() != null && result.getItems().size() >= 1) {
                    defaultSearchList = result.getItems();
                    // The title map is built only while it is empty, so a later reload does not
                    // overwrite it.
                    if (defaultSearchMap.size() == 0)
                        for (BookItem5 object : defaultSearchList) {
                            defaultSearchMap.put(object.getTitle(), object);
                        }
                    setRandomDefaultHint();
                }
            }
        }.execute();
    }

    /**
     * index is floor(random × size), always between 0 and size − 1; with 4 words and a random
     * value of 0.76 it picks index 3. Each pick sends a view stat for the chosen word.
     */
    private void setRandomDefaultHint() {
        if (defaultSearchList == null) {
            return;
        }
        if (defaultSearchList.size() == 0) {
            return;
        }
        int index = (int) (Math.random() * defaultSearchList.size());
        BookItem5 bookItem5 = defaultSearchList.get(index);
        String title = bookItem5.getTitle();
        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo.name(), "搜索框默认词", buildDefaultWordParams(bookItem5), null));
        PlatformHelper.trackEventWithParam("Search_Default_PV", bookItem5.getBookId());
        // Line breaks are removed and the title trimmed before it becomes the hint.
        searchEditText.setHint(StringUtils.replaceTrim_R_N(title).trim());

    }

    /**
     * 加载热词及排行
     */
    private void loadHotWords(final Context context, final int sex, final boolean isProgress, final boolean isLoadSearchHistory) {
        // Words whose getIndex() is 1, 2 or 3 become ranking cards and all others feed the grid;
        // onFinally clears the guard, closes any dialog and loads history when asked.
        if (loadingHotWords)
            return;
        loadingHotWords = true;
        new ChapterIndexTask(context, sex) {

            @Override
            protected void onSuccess(List<SearchHotWord> words) throws Exception {
                super.onSuccess(words);
                // An empty or null reply keeps the previous grid and cards; onFinally still runs.
                if (words == null || words.size() == 0)
                    return;
                List<SearchHotWord> chapters = new ArrayList<SearchHotWord>();
                List<SearchHotWord> books = new ArrayList<SearchHotWord>();
                for (int i = 0; i < words.size(); i++) {
                    int index = words.get(i).getIndex();
                    if (index == 1 || index == 2 || index == 3) {
                        chapters.add(words.get(i));
                    } else {
                        books.add(words.get(i));
                    }
                }
                // Both the full list and the rotation queue are replaced before the first batch is
                // taken, so the grid starts from the first word of the new list.
                hotWordTexts.clear();
                hotWordTexts.addAll(books);
                hotWordQueue.clear();
                hotWordQueue.addAll(books);
                refreshHotWords();
                bindRankingWords(chapters);
                // Called only after a non-empty reply, so sexType changes only then.
                sexType = getBigTagType();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (isProgress)
                    showProgressDialog("加载中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingHotWords = false;
                if (isProgress)
                    closeProgressDialog();
                if (isLoadSearchHistory)
                    loadSearchHistory();
            }
        }.execute();

    }

    private void refreshHotWords() {

        // Without loaded words the grid keeps its current contents.
        if (hotWordTexts.size() == 0) {
            return;
        }

        if (hotKeyAdapter.getCount() != 0)
            hotKeyAdapter.clearItems();
        currentHotWords = new ArrayList<SearchHotWord>();

        int count = 0;

        // The loop stops after HOT_WORD_COUNT words or when the queue empties. With 10 words the
        // first batch is words 1–8, the next holds only words 9 and 10 because the queue then runs
        // dry, and the one after refills and starts again at word 1. With 5 words every batch
        // holds all 5.
        do {
            if (hotWordQueue.size() == 0) {
                for (SearchHotWord bw : hotWordTexts)
                    hotWordQueue.add(bw);
            }

            SearchHotWord key = hotWordQueue.poll();
            if (key == null)
                break;
            currentHotWords.add(key);
        } while (++count < HOT_WORD_COUNT && hotWordQueue.size() != 0);

        for (int i = 0; i < currentHotWords.size(); i++) {
            SearchHotWord hotWord = currentHotWords.get(i);
            hotKeyAdapter.addItem(hotWord, null);
            // View stats go out once per word, keyed in reportedHotWords.
            if (!reportedHotWords.containsKey(hotWord.getWords())) {
                PlatformHelper.trackEventWithParam("Search_Hot_Word_PV", hotWord.getWords());
                Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo.name(), "搜索热词_item", hotWord.getUploadParams(), null));
                reportedHotWords.put(hotWord.getWords(), "");
            }
        }

        hotKeyAdapter.notifyDataSetChanged();

    }

    /**
     * 排行数据
     */
    private void bindRankingWords(List<SearchHotWord> chapters) {

        // Binds each ranking word to the commendLayout child at the same index: child 0 of that
        // card is a CardView whose inner layout holds the cover at 0 and the number at 1, and
        // child 1 of the card is the title. Any exception, such as fewer cards than words, is
        // printed and stops the binding.
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        try {

            for (int i = 0; i < chapters.size(); i++) {
                final SearchHotWord chapter = chapters.get(i);
                RelativeLayout rl_search = (RelativeLayout) commendLayout.getChildAt(i);
                CardView cardView = (CardView) rl_search.getChildAt(0);
                RelativeLayout rli_search = (RelativeLayout) cardView.getChildAt(0);
                ImageView book_img = (ImageView) rli_search.getChildAt(0);
                TextView num_txt = (TextView) rli_search.getChildAt(1);
                TextView chaptername_txt = (TextView) rl_search.getChildAt(1);
                num_txt.setText("" + chapter.getIndex());
                // The badge color comes from createIndexBackground using the word's index.
                num_txt.setBackgroundDrawable(createIndexBackground(chapter.getIndex()));
                chaptername_txt.setText(chapter.getWords());

                ImageLoaderUtil.displayImageWithResId(chapter.getImg(), book_img, R.drawable.ic_bk_03);

                // A card click mirrors a grid click: stats, then either its landing page or a
                // search for its word.
                rl_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo.name(), "搜索热词_item", chapter.getUploadParams(), null));
                        PlatformHelper.trackEventWithParam("Search_Hot_Word", chapter.getWords());
                        if (chapter.getLandModel() != null) {
                            LandTarget land = chapter.getLandModel();
                            land.setTempIntentData(buildLandParams());
                            land.setSf(TaggedCode.createTitleMap("014", hotWordSexLabel()));
                            LandingRouter.openLandingPage(BookSearchActivityV2.this, land);
                            return;
                        } else {
                            searchKeyword = chapter.getWords();
                        }
                        doSearch();
                    }
                });
                if (!reportedHotWords.containsKey(chapter.getWords())) {
                    Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo.name(), "搜索热词_item", chapter.getUploadParams(), null));
                    reportedHotWords.put(chapter.getWords(), "");
                    PlatformHelper.trackEventWithParam("Search_Hot_Word_PV", chapter.getWords());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Index 1, 2 and 3 get their own colors and any other index gets grey; the corner radius is 1
     * dp converted to pixels.
     */
    private Drawable createIndexBackground(int index) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int color = Color.parseColor("#cccccc");
        if (index == 1) {
            color = Color.parseColor("#e8554d");
        } else if (index == 2) {
            color = Color.parseColor("#f0841b");
        } else if (index == 3) {
            color = Color.parseColor("#f0ad39");
        }
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(DensityUtil.dip2px(BookSearchActivityV2.this, 1.0F));

        return gradientDrawable;
    }

    /**
     * index points into currentHotWords. A landing model opens its page with the landing params
     * only; otherwise the word is searched and then tracked.
     */
    @Override
    public void onTagClick(View v, int index) {
        if (currentHotWords == null || currentHotWords.size() == 0)
            return;
        SearchHotWord hotWord = currentHotWords.get(index);
        if (hotWord.getLandModel() != null) {
            LandTarget land = hotWord.getLandModel();
            land.setTempIntentData(buildLandParams());
            LandingRouter.openLandingPage(BookSearchActivityV2.this, land);
        } else {
            searchKeyword = hotWord.getWords();
            doSearch();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Search_Hot_Word", searchKeyword);
            PlatformHelper.trackEventWithParams(BookSearchActivityV2.this, "Search_Hot_Word", params);
        }

    }

    /**
     * Loads one result page. Page one clears the list, resets the ad counters and adds the
     * recommendation block, then the author, category and tag blocks; every page appends books
     * with ads, and page one also inserts the query result and appends related books. searchMode
     * switches to SEARCH only after the guard passes.
     */
    private void searchBooks(final String keyword, final int pageIndex, final boolean isProgress) {
        if (searching)
            return;
        searchMode = MODE_SEARCH;
        searching = true;
        new BookClubDataTask(this, keyword, pageIndex) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (isProgress)
                    showProgressDialog("正在搜索...");
            }

            @Override
            protected void onSuccess(SearchResult result) throws Exception {
                super.onSuccess(result);
                if (result == null)
                    return;
                if (resultAdapter == null)
                    return;
                // Paging state is saved before the content checks, so an empty page still records
                // its end flag and index.
                resultEnd = result.isEnd();
                pageNo = getPageIndex();
                if (getPageIndex() == 1) {
                    resultAdapter.clearItems();
                    refreshResultList();
                    resetResultCounters();
                    // getResult() is the recommendation block, shown first with a separator when
                    // it has books.
                    recommendBook = getResult();
                    if (recommendBook != null) {
                        List<BookInfo> books = recommendBook.getBooks();
                        if (books != null && books.size() > 0) {
                            resultAdapter.addItem(recommendBook, null, hotKeyClickListener);
                            resultAdapter.addItem(new PlaceholderModel(), null);
                        }
                    }
                }
                List<BookInfo> books = result.getBooks();
                // An empty later page simply stops; an empty first page records no results and,
                // when there is no recommendation block, loads recommendations instead.
                if (books == null || books.size() == 0) {
                    if (getPageIndex() == 1) {
                        resultState = 0;
                        if (recommendBook == null)
                            loadRecommendBooks(1);
                    }
                    return;
                }
                if (getPageIndex() == 1) {
                    resultState = 1;
                    resultImage.setVisibility(View.GONE);// 消息图标
                    resultMessage.setVisibility(View.GONE);// 消息标题
                    // Result page view tagged by the reply's data source: "sx" for source 1 and
                    // "dg" for any other value.
                    PlatformHelper.trackEventWithParam("Search_Result_PV", result.getTagDataSource() == 1 ? "sx" : "dg");

                    if (result.getAuthor() != null) {
                        resultAdapter.addItem(result.getAuthor(), null);
                    }

                    if (result.getCategoryRst() != null && result.getCategoryRst().getCats() != null) {
                        CategoryResult categoryResult = result.getCategoryRst();
                        BookCategory2 bookCategory2 = new BookCategory2();
                        bookCategory2.setId(categoryResult.getCats().getId());
                        bookCategory2.setName(categoryResult.getCats().getName());
                        bookCategory2.setBooks(categoryResult.getBooks());
                        resultAdapter.addItem(bookCategory2, null);
                        resultAdapter.addItem(new PlaceholderModel(), null);
                    }

                    if (result.getTagRst() != null) {
                        resultAdapter.addItem(result.getTagRst(), null);
                        resultAdapter.addItem(new PlaceholderModel(), null);
                    }
                }

                // Row count before this page's books; the query result is positioned relative to
                // it.
                int adTheoryCount = resultAdapter.getCount();

                for (int i = 0; i < books.size(); i++) {

                    // Example: seven books on a fresh search get an ad before book 1 and after
                    // book 5. The next page continues the count at 7, so its third book brings the
                    // total to 10 and is followed by an ad. Each ad adds two rows, and only when
                    // an ad entity is available.
                    if (adInsertCount == 0) {
                        insertAdView();
                    }

                    adInsertCount++;

                    BookInfo bookInfo = books.get(i);
                    resultAdapter.addItem(bookInfo, new CheckState(false, result.getTagDataSource()), bookClickListener);
                    resultAdapter.addItem(new PlaceholderModelTwo(), null);

                    if (adInsertCount % 5 == 0) {
                        insertAdView();
                    }

                }
                if (getPageIndex() == 1 && result.getQueryRst() != null) {
                    ReadingRecord readingRecord = result.getQueryRst();
                    int realPostion = calcQueryResultPosition(result, adTheoryCount);
                    // Records of type 1 or 4 are inserted as their own row between separators (the
                    // leading one only when the row is not first); any other type inserts its book
                    // as a checked book row followed by a separator.
                    if (readingRecord.getType() == 1 || readingRecord.getType() == 4) {

                        if (realPostion > 0) {
                            resultAdapter.insert(realPostion - 1, new PlaceholderModel(), null);
                        }
                        resultAdapter.insert(realPostion, readingRecord, null);
                        resultAdapter.insert(realPostion + 1, new PlaceholderModel(), null);
                    } else {
                        BookInfo bookInfo = readingRecord.getBook();

                        resultAdapter.insert(realPostion, bookInfo, new CheckState(true, result.getTagDataSource()), bookClickListener);
                        resultAdapter.insert(realPostion + 1, new PlaceholderModelTwo(), null);
                    }

                }

                // Related books are appended on page one as one BookList row after every other
                // row.
                if (getPageIndex() == 1 && result.getReleateBooks() != null && result.getReleateBooks().size() > 0) {
                    PlatformHelper.trackEventName("Search_Result_Per_PV");
                    List<BookInfo> books1 = result.getReleateBooks();
                    BookList bookList = new BookList(books1);
                    resultAdapter.addItem(bookList, null);
                }

                refreshResultList();

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                if (isProgress)
                    closeProgressDialog();
                // Fires when the list goes from hidden to visible, which follows each doSearch
                // because hideAllResultViews hides it; paging and pull-to-refresh keep it visible
                // and send no second page view. The visible-range state and result reported set
                // reset at the same time.
                if (resultListView.getVisibility() != View.VISIBLE) {

                    resultFirstVisible = -1;
                    resultLastVisible = -1;
                    resultVisibleEnd = -1;
                    reportedResult.clear();
                    uploadParams.clear();
                    uploadParams.put("keyword", searchKeyword);
                    String resultStatus = resultState == 0 ? "无结果" : "有结果";
                    uploadParams.put("status", resultStatus);
                    Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_jie_guo.name(), PageId.page_self.name(), null, uploadParams).addPageHistoryMap(getBehaviorPathMap()));
                }
                resultListView.setVisibility(View.VISIBLE);

                // Captured as final because the posted runnable runs after layout; only page one
                // scrolls back to the top.
                final int pageIndex = getPageIndex();

                resultListView.post(new Runnable() {

                    @Override
                    public void run() {
                        if (pageIndex == 1)
                            resultListView.setSelection(0);

                    }
                });

                // Both refresh indicators are finished and the guard cleared whether the request
                // succeeded or failed.
                resultListView.setTopRefreshComplete();
                resultListView.setBottomRefreshComplete();
                searching = false;
            }

        }.execute();

    }

    /**
     * Does nothing without a loaded ad or entity. Otherwise adds the ad and a separator, bumps the
     * ordinal and records it in adHashPositions only for an entity hash not seen since the last
     * reset, then hooks clicks to a click stat.
     */
    private void insertAdView() {
        ADRunnable adRunnable = getCurrentAd();
        if (adRunnable != null) {
            NativeAdResponse NativeADDataRef = adRunnable.getAdvertEntity();
            if (NativeADDataRef != null) {
                resultAdapter.addItem(NativeADDataRef, null);
                resultAdapter.addItem(new PlaceholderModelTwo(), null);
                adIndex++;
                int adKey = NativeADDataRef.hashCode();
                if (adHashPositions.indexOfKey(adKey) < 0) {
                    adHashPositions.put(adKey, adIndex);
                }

                adRunnable.setCallback(new ADCallback() {

                    @Override
                    public void onAdClick(Object object) {
                        NativeAdResponse AdRespoe = (NativeAdResponse) object;
                        Analytics.addToDB(createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "信息流广告_button", buildAdParams(AdRespoe), null));
                    }

                    @Override
                    public void onAdPresent(Object object) {

                    }

                    @Override
                    public void onAdFailed(Object object) {

                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
            }
        }

    }

    /**
     * Position 0, a missing book list or an empty book list place the record at adCount, just
     * before this page's first book or ad row. Otherwise rowAfterBooks finds the row after the
     * given number of books, capped at the adapter's row count so the insert stays at or before
     * the end.
     */
    private int calcQueryResultPosition(SearchResult result, int adCount) {
        int realPosition = 0;
        int position = result.getQueryRst().getPosition();
        if (position == 0) {
            realPosition = adCount;
        } else {
            List<BookInfo> books = result.getBooks();
            if (books == null) {
                realPosition = adCount;
            } else {
                // Only the ads above the target row are counted. An empty book list puts the
                // record straight after the header rows.
                realPosition = books.size() == 0 ? adCount : rowAfterBooks(adCount, position);
                if (realPosition >= resultAdapter.getCount()) {
                    realPosition = resultAdapter.getCount();
                }
            }
        }
        return realPosition;
    }

    /**
     * Walks two rows at a time from start, relying on each content row being followed by a
     * separator. Example: from row 4 holding an ad, with books at 6 and 8, asking for 2 books
     * steps 4, 6, 8 and returns 10, the row after book 2's separator.
     */
    private int rowAfterBooks(int start, int bookCount) {
        int row = start;
        int seen = 0;
        while (row < resultAdapter.getCount() && seen < bookCount) {
            if (resultAdapter.getListItem(row).getData() instanceof BookInfo)
                seen++;
            row += 2;
        }
        return row;
    }

    /**
     * Claims the recommended book. A null reply, a status other than 200 or 1001, or no book from
     * the task shows a toast and stops; otherwise the recommendation row is marked with rec result
     * 2 and reinserted at the same position, the success popup opens and the shelf is refreshed.
     */
    private void receiveBook(final BookInfo bookInfo, final int postion) {
        String bookId = bookInfo.getId();
        new BookDetailTask4(this, bookId, searchKeyword) {

            @Override
            protected void onSuccess(StatusMessage result) throws Exception {
                super.onSuccess(result);
                if (result == null) {
                    ToastUtils.show(BookSearchActivityV2.this, "领取失败,请稍后再试!");
                    return;
                }
                if (result.getStatus() != 200 && result.getStatus() != 1001) {
                    ToastUtils.show(BookSearchActivityV2.this, result.getMessage());
                    return;
                }
                Book book = getBook();
                if (book == null) {
                    ToastUtils.show(BookSearchActivityV2.this, "领取失败,请稍后再试");
                    return;
                }
                if (recommendBook != null) {
                    recommendBook.setRecResult(2);
                    resultAdapter.removeItem(postion);
                    resultAdapter.insert(postion, recommendBook, null, hotKeyClickListener);
                    resultAdapter.notifyDataSetChanged();
                }
                openBookWithSuccess(book);
                BookShelfFragment.refreshBookShelf();

            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在领取...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        }.execute();

    }

    /**
     * Shows a full-screen success popup, dismissing any earlier one first. The read button opens
     * the book with tagged code "088" and the keyword; the close button and a tap anywhere else on
     * the view dismiss it.
     */
    private void openBookWithSuccess(final Book book) {
        initLayoutInflater();
        View view = layoutInflater.inflate(R.layout.popup_search_receive_suc_window, null);

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        ImageView img = (ImageView) view.findViewById(R.id.popup_search_receive_suc_icon);
        if (StringUtils.isNotEmptyV2(book.getGenericBookCoverURL())) {
            String thumbUrl = null;
            try {
                thumbUrl = book.getGenericBookCoverURL();
            } catch (Exception e) {

                e.printStackTrace();
            }

            ImageLoaderUtil.displayBookItemImage(thumbUrl, book, img);
        }

        view.findViewById(R.id.popup_search_receive_suc_read).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
                Book openBook = book;
                BookDetailsActivityV2.openBook(openBook, BookSearchActivityV2.this, TaggedCode.createTitleMap("088", searchKeyword));

            }
        });
        view.findViewById(R.id.popup_search_receive_suc_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();

            }
        });

        // Focusable, so the popup takes key input; the background is an empty BitmapDrawable
        // rather than null, which PopupWindow uses to handle back-key dismissal on older platform
        // versions.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Exceptions from the relayout or the adapter notification are printed and ignored, so the
     * other step still runs.
     */
    private void refreshResultList() {
        if (resultAdapter != null) {
            try {
                resultListView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resultAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a recommendation page. Page one clears the results and shows the no-result icon and
     * message; books are added as unchecked CheckState rows with the same ad spacing as search
     * results, and the guard clears in onFinally.
     */
    private void loadRecommendBooks(final int pageIndex) {

        if (historyEnd)
            return;
        searchMode = MODE_RECOMMEND;
        historyEnd = true;
        new BookInfoByIdTask(this, pageIndex) {

            @Override
            protected void onSuccess(BookPage2 result) throws Exception {
                super.onSuccess(result);

                if (result == null) {
                    return;
                }
                // The end flag is stored before the book check, so an empty page still stops
                // further paging when the server marks it as the end.
                loadingHistoryTip = result.isEnd();
                lenovoPageNo = getBookId();
                List<BookInfo> books = result.getBooks();

                if (books == null || books.size() == 0)
                    return;
                if (getBookId() == 1) {
                    if (resultAdapter != null && resultAdapter.getCount() > 0) {
                        resultAdapter.clearItems();
                        refreshResultList();
                    }
                    hotWordLimit = Math.min(hotWordLimit, books.size());
                    resultImage.setVisibility(View.VISIBLE);// 消息图标
                    resultMessage.setVisibility(View.VISIBLE);// 消息标题
                }

                for (int i = 0; i < books.size(); i++) {
                    if (adInsertCount == 0) {
                        insertAdView();
                    }
                    adInsertCount++;
                    BookInfo bookInfo = books.get(i);
                    resultAdapter.addItem(bookInfo, new CheckState(false, 1), bookClickListener);
                    resultAdapter.addItem(new PlaceholderModelTwo(), null);
                    if (adInsertCount % 5 == 0) {
                        insertAdView();
                    }
                }
                refreshResultList();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();

                // The list is shown and the refresh indicators finished even when the request
                // fails.
                resultListView.setVisibility(View.VISIBLE);
                resultListView.setTopRefreshComplete();
                resultListView.setBottomRefreshComplete();
                historyEnd = false;
            }
        }.execute();
    }

    /**
     * @param firstVisible
     * @param lastVisible
     *            (inclusive)
     */
    private void reportVisibleItems(AbsListView listView, int firstVisible, int lastVisible) {
        // Reports only rows outside the previous range: going from 0–5 to 2–8 checks 6, 7 and 8.
        // Keyed maps stop a row scrolled out and back from being reported twice. History and
        // result indices are shifted by their header counts; suggestion indices are not.
        if (listView == historyListView) {

            if (historyAdapter.getCount() == 0)
                return;

            // An unchanged range sends nothing and leaves the stored range as is.
            if (historyFirstVisible == firstVisible && historyLastVisible == lastVisible)
                return;

            for (int i = firstVisible; i <= lastVisible; i++) {
                if (i >= historyFirstVisible && i <= historyLastVisible)
                    continue;
                int realPosititon = i - historyListView.getHeaderViewsCount();

                if (realPosititon >= historyAdapter.getCount() || realPosititon < 0)
                    continue;

                try {
                    TimestampedString timestampedString = historyAdapter.getItem(realPosititon).getData();
                    if (!reportedHistory.containsKey(timestampedString.getStr())) {
                        uploadParams.clear();
                        uploadParams.put("keyword", timestampedString.getStr());
                        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo.name(), "搜索历史_item", uploadParams, null));
                        reportedHistory.put(timestampedString.getStr(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            historyFirstVisible = firstVisible;
            historyLastVisible = lastVisible;
        } else if (listView == lenovoListView) {

            if (lenovoAdapter.getCount() <= 0)
                return;

            if (lenovoFirstVisible == firstVisible && lenovoLastVisible == lastVisible)
                return;

            for (int i = firstVisible; i <= lastVisible; i++) {
                if (i >= lenovoFirstVisible && i <= lenovoLastVisible)
                    continue;

                if (i < lenovoAdapter.getCount()) {
                    try {
                        ListItem2 listItem = lenovoAdapter.getListItem(i);
                        Object object = listItem.getData();
                        if (object instanceof PlaceholderModel || object instanceof PlaceholderModelTwo || object instanceof NamedItem) {
                            continue;
                        } else if (object instanceof Book) {
                            // Imported shelf books are keyed with an "I_" prefix on their id for
                            // de-duplication, and their title is sent as the book_id value.
                            Book book = (Book) object;
                            String bookID = book.getBookID();
                            if (book.isImportedBook()) {
                                bookID = "I_" + book.getBookID();
                            }
                            if (!reportedLenovo.containsKey(bookID)) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("book_id", book.getBookID());
                                if (book.isImportedBook()) {
                                    params.put("book_id", book.getBookTitle());
                                }
                                Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_lian_xiang.name(), "本地书架_item", params, getKeywordParams()));
                                reportedLenovo.put(bookID, "");
                                PlatformHelper.trackEventWithParam("Search_Think_Local_PV", book.getBookTitle());
                            }
                        } else if (object instanceof TagItem) {

                            String eventLableStr = "";
                            String analyEvent = "";
                            String shortKey = "";
                            TagItem tagItem = (TagItem) object;
                            if (tagItem.getItemType() == 0) {
                                eventLableStr = "Search_Think_Author_PV";
                                analyEvent = "作者_item";
                            } else if (tagItem.getItemType() == 1) {
                                eventLableStr = "Search_Think_Type_PV";
                                analyEvent = "分类_item";
                            } else {
                                eventLableStr = "Search_Think_Label_PV";
                                analyEvent = "标签_item";
                            }
                            // The key combines the stat label with the tag name, so an author and
                            // a tag with the same name are reported separately.
                            shortKey = analyEvent + "_" + tagItem.getName();

                            if (!reportedLenovo.containsKey(shortKey)) {
                                Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_lian_xiang.name(), analyEvent, tagItem.buildUploadParams(), getKeywordParams()));
                                reportedLenovo.put(shortKey, "");
                                PlatformHelper.trackEventWithParam(eventLableStr, tagItem.getName());
                            }

                        } else if (object instanceof TimestampedString) {
                            String shortKey = "书籍_item_" + ((TimestampedString) object).getStr();
                            if (!reportedLenovo.containsKey(shortKey)) {
                                PlatformHelper.trackEventWithParam("Search_Think_Book_PV", ((TimestampedString) object).getStr());
                                uploadParams.clear();
                                uploadParams.put("book_name", ((TimestampedString) object).getStr());
                                Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_lian_xiang.name(), "书籍_item", uploadParams, getKeywordParams()));
                                reportedLenovo.put(shortKey, "");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            lenovoFirstVisible = firstVisible;
            lenovoLastVisible = lastVisible;
        } else if (listView == resultListView) {
            if (resultAdapter.getCount() <= 0)
                return;
            if (resultFirstVisible == firstVisible && resultLastVisible == lastVisible)
                return;

            for (int i = firstVisible; i <= lastVisible; i++) {
                if (i >= resultFirstVisible && i <= resultLastVisible)
                    continue;
                int realPosititon = i - resultListView.getHeaderViewsCount();

                if (realPosititon >= resultAdapter.getCount() || realPosititon < 0)
                    continue;
                ListItem2 listItem = resultAdapter.getListItem(realPosititon);
                Object object = listItem.getData();
                if (object instanceof AuthorInfo) {
                    AuthorInfo author = (AuthorInfo) object;
                    String shortKey = "作者_" + author.getAuthor();
                    if (!reportedResult.containsKey(shortKey)) {
                        PlatformHelper.trackEventWithParam("Search_Result_Author_PV", author.getAuthor());
                        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_jie_guo.name(), "作者_item", author, getKeywordParams()));
                        reportedResult.put(shortKey, "");
                    }
                } else if (object instanceof BookCategory2) {
                    BookCategory2 categoryResult = (BookCategory2) object;
                    List<BookInfo> books = categoryResult.getBooks();
                    if (books != null && books.size() > 0) {
                        // Books inside a category block are keyed by book id, the same key space
                        // as plain book rows, so a book already reported there is not reported
                        // again as a row.
                        String shortKey = categoryResult.getCats() == null ? "分类_item" : "标签_item";
                        String eventName = categoryResult.getCats() == null ? "Search_Result_Type_PV" : "Search_Result_Label_PV";
                        for (BookInfo bookInfo : books) {
                            String keyWord = bookInfo.getId();
                            if (!reportedResult.containsKey(keyWord)) {
                                PlatformHelper.trackEventWithParam(eventName, categoryResult.getName() + "-" + bookInfo.getTitle());
                                Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_jie_guo.name(), shortKey, bookInfo.buildParamsMap(), getKeywordParams()));
                                reportedResult.put(keyWord, "");
                            }
                        }
                    }
                } else if (object instanceof BookInfo) {
                    BookInfo bookInfo = (BookInfo) object;
                    String key = bookInfo.getId();
                    if (!reportedResult.containsKey(key)) {
                        String eventActionLableNmaeStr = searchMode == MODE_SEARCH ? "书籍_item" : "猜你喜欢_item";
                        String tmpKey = "Search_Result_Book_PV";
                        // A checked state marks the book inserted from the query result and
                        // switches to the recommendation event and label.
                        if (listItem.getState() instanceof CheckState && ((CheckState) listItem.getState()).isChecked()) {
                            tmpKey = "Search_Result_Rec_PV";
                            eventActionLableNmaeStr = "推荐书_item";
                        }
                        PlatformHelper.trackEventWithParam(tmpKey, bookInfo.getTitle());
                        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_jie_guo.name(), eventActionLableNmaeStr, bookInfo.buildParamsMap(), getKeywordParams()));
                        reportedResult.put(key, "");
                    }
                } else if (object instanceof ReadingRecord) {
                    ReadingRecord readingRecord = (ReadingRecord) object;
                    // Records are keyed by image and type.
                    String keyValue = "推荐banner_" + readingRecord.getImg() + "_" + readingRecord.getType();
                    if (!reportedResult.containsKey(keyValue)) {
                        PlatformHelper.trackEventWithParam("Search_Result_Banner_PV", currentKeyword);
                        String eventPageLableName = readingRecord.getType() == 1 ? "推荐banner_item" : "推荐新媒体_item";
                        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_jie_guo.name(), eventPageLableName, readingRecord.buildUploadParams(), getKeywordParams()));
                        reportedResult.put(keyValue, "");
                    }
                } else if (object instanceof NativeAdResponse) {

                    NativeAdResponse NativeADDataRef = (NativeAdResponse) object;
                    // Ads are keyed by the entity's hashCode, the same value used for
                    // adHashPositions.
                    String key = "" + NativeADDataRef.hashCode();
                    if (!reportedResult.containsKey(key)) {
                        Analytics.addToDB(createStatRecord(ActionType.view, PageId.shou_suo_jie_guo.name(), "信息流广告_button", buildAdParams(NativeADDataRef), null));
                        reportedResult.put(key, "");
                    }

                }
            }
            resultFirstVisible = firstVisible;
            resultLastVisible = lastVisible;

        }

    }

    /**
     * Reloads page one of the current mode without a dialog; MODE_NONE does nothing, so the
     * indicator is left to the caller.
     */
    @Override
    public void onTopRefresh() {
        switch (searchMode) {
            case MODE_SEARCH:
                searchBooks(searchKeyword, 1, false);
                break;
            case MODE_RECOMMEND:
                loadRecommendBooks(1);
                break;
            default:
                break;
        }
    }

    /**
     * Called when page one of a search is rebuilt, so ad spacing and ordinals start again from
     * zero.
     */
    private void resetResultCounters() {
        adInsertCount = 0;
        adHashPositions.clear();
        adIndex = 0;
    }

    /**
     * Returns true after asking for the next page in the current mode, and false when there is no
     * adapter, the last page was marked as the end, or no mode is set.
     */
    @Override
    public boolean onBottomRefresh() {
        if (resultAdapter == null) {
            return false;
        }
        switch (searchMode) {
            case MODE_SEARCH:
                if (!resultEnd) {
                    searchBooks(searchKeyword, pageNo + 1, false);
                    return true;
                }

                break;

            case MODE_RECOMMEND:
                if (!loadingHistoryTip) {
                    loadRecommendBooks(lenovoPageNo + 1);
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Runs on both focus gain and focus loss of the box, fetching or rotating the default hint
     * each time.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == searchEditText) {
            loadDefaultSearchText();
        }
    }

    /**
     * The first back press follows the same rules as the back icon and is consumed; repeated
     * presses and other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getIntent().getBooleanExtra("isH5", false)) {
                finish();
            } else {
                if (hotKeyLayout.getVisibility() != View.GONE) {
                    finish();
                } else {
                    this.showHistoryPanel();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the adapters and destroys the ad this screen loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unregister(searchBarView);
        if (hotKeyAdapter != null) {
            hotKeyAdapter.release();
        }
        if (historyAdapter != null) {
            historyAdapter.destory();
        }
        if (resultAdapter != null)
            resultAdapter.release();
        if (lenovoAdapter != null)
            lenovoAdapter.release();
        // The shared static is cleared only while it still points at this instance's ad.
        if (ownAd != null) {
            if (currentAd == ownAd)
                currentAd = null;
            ownAd.destroy();
        }
    }

    /**
     * Shorthand with no action params and no page params.
     */
    public StatRecord createStatRecord(ActionType actionType, String lableName, String pageLableName) {
        return createStatRecord(actionType, lableName, pageLableName, null, null);
    }

    /**
     * The parent page comes from getFromAddress(). actionParams is serialised to JSON with Gson,
     * and each entry of params is copied into the record, so callers may clear a reused map
     * afterwards.
     */
    public StatRecord createStatRecord(ActionType actionType, String lableName, String pageLableName, Object actionParams, Map<String, String> params) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(lableName);
        statRecord.setParentPage(getFromAddress());
        statRecord.setAction(actionType.name());
        if (actionParams != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                statRecord.addParamForPage(key, params.get(key));
            }
        }
        statRecord.setTarget(pageLableName);
        return statRecord;
    }

    /**
     * Used by reportBookClick. The keyword is added only when non-empty.
     */
    private StatRecord createResultStatRecord(ActionType actionType, String lableName, String keyword, Map<String, Object> actionParams) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.shou_suo_jie_guo.name());
        if (StringUtils.isNotEmptyV2(keyword)) {
            statRecord.addParamForPage("keyword", keyword);
        }

        // Unlike createStatRecord, the action params are handed to addParamForAction as a map, not
        // as a JSON string.
        if (actionParams != null) {
            statRecord.addParamForAction(actionParams);
        }
        statRecord.setParentPage(getFromAddress());
        statRecord.setAction(actionType.name());
        statRecord.setTarget(lableName);
        return statRecord;
    }

    /**
     * Null when no keyword has been submitted, so callers pass no behaviour data in that case.
     */
    @Override
    public Map<String, Object> getExtraBehaviorData() {
        Map<String, Object> data = new HashMap<String, Object>();
        if (StringUtils.isNotEmptyV2(searchKeyword)) {
            data.put("keyword", searchKeyword);
        }
        return data.size() == 0 ? null : data;
    }

    public void reportBookClick(Map<String, Object> params) {
        // Records a book click on the result page with the submitted keyword, through
        // createResultStatRecord.
        Analytics.addToDB(createResultStatRecord(ActionType.click, "书籍_item", searchKeyword, params));
    }

    /**
     * Resumes the key of the visible panel, checking results first, then suggestions, and treating
     * anything else as the history panel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resultListView.getVisibility() == View.VISIBLE) {
            PageTracker.onResume(pageTagResult);
        } else if (lenovoListView.getVisibility() == View.VISIBLE) {
            PageTracker.onResume(pageTagLenovo);
        } else {
            PageTracker.onResume(pageTagHistory);
        }
    }

    /**
     * Mirrors onResume, pausing the key of the visible panel with that panel's page name and
     * behaviour data.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (resultListView.getVisibility() == View.VISIBLE) {
            PageTracker.onPause(pageTagResult, PageTracker.get_act_sr(PageId.shou_suo_jie_guo.name(), getExtraBehaviorData()));
        } else if (lenovoListView.getVisibility() == View.VISIBLE) {
            PageTracker.onPause(pageTagLenovo, PageTracker.get_act_sr(PageId.shou_suo_lian_xiang.name(), getExtraBehaviorData()));
        } else {
            PageTracker.onPause(pageTagHistory, PageTracker.get_act_sr(PageId.shou_suo.name(), getExtraBehaviorData()));
        }
    }

    /**
     * Reports a page name that follows the visible panel, checked in the same order as onResume.
     */
    @Override
    protected String getActivityClassName() {
        if (resultListView.getVisibility() == View.VISIBLE) {
            return PageNames.KEY_SEARCH_RESULT;
        } else if (lenovoListView.getVisibility() == View.VISIBLE) {
            return PageNames.KEY_SEARCH_LENOVO;
        } else {
            return super.getActivityClassName();
        }
    }

    /**
     * Last text typed in the box by any instance, updated on every edit including to empty; null
     * until the first edit.
     */
    public static String getCurrentKeyword() {
        return currentKeyword;
    }

    /**
     * Asks the input method to show the keyboard for the given view; onCreate calls it on a delay
     * after requesting focus.
     */
    private void showSoftInput(View view) {
        InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Shared ad used by insertAdView and buildAdParams; null when no ad was configured or loaded.
     */
    public static ADRunnable getCurrentAd() {
        return currentAd;
    }

    /**
     * Reads the ad config for this screen, asks its selector for a position and type, and builds
     * and loads an ad for the two types handled here; other types leave no ad. currentAd is
     * overwritten even with null, so a later screen without a configured ad clears the shared one.
     */
    private void loadBannerAd() {
        AdConfig2 adConfig2 = PreferenceStore.getAdvertConfig();
        if (adConfig2 == null) {
            return;
        }
        AdSelector adSelector = adConfig2.getBookSearch_result();
        if (adSelector == null) {
            return;
        }

        AdSelector.SelectionResult selectionResult = adSelector.calc();
        if (selectionResult == null) {
            return;
        }

        AdConfig advPos = selectionResult.getAdvPos();
        if (advPos == null) {
            return;
        }
        Adv_Type advType = selectionResult.getAdv_type();
        ADRunnable adRunnable = null;
        if (advType == Adv_Type.gdt) {
            try {
                adRunnable = ADUtil.getChapterADForGDT(this, advPos.getAppId(), advPos.getAdId(), null);
                if (adRunnable != null) {
                    adRunnable.load();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (advType == Adv_Type.bai_du) {
            try {
                adRunnable = ADUtil.getChapterADForBD(this, advPos.getAppId(), advPos.getAdId(), null);
                if (adRunnable != null) {
                    adRunnable.load();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adRunnable != null) {
            Bundle bundle = new Bundle();
            // Extra attached to the ad before it is shared.
            bundle.putInt("KEY_BANNER_READING_TYPE", 1);
            adRunnable.setExtra(bundle);
        }
        currentAd = adRunnable;
        ownAd = adRunnable;
    }

    /**
     * Sends the current ad's type name as "source" and its recorded ordinal as "number";
     * SparseIntArray returns 0 for a hash that was never recorded. If reading the ad type throws,
     * null is returned and the stat has no action params.
     */
    private Map<String, Object> buildAdParams(NativeAdResponse NativeADDataRef) {
        try {
            String simpleName = GuideActivityV2.getAdvTypeName(getCurrentAd().getAdvType());
            Map<String, Object> extraParams = new HashMap<String, Object>();
            extraParams.put("source", simpleName);
            try {
                int adKey = NativeADDataRef.hashCode();
                int adPosition = adHashPositions.get(adKey);
                extraParams.put("number", adPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return extraParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Params for default-word stats: the word's title as keyword and its book id.
     */
    private Map<String, Object> buildDefaultWordParams(BookItem5 bookItem5) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", bookItem5.getTitle());
        params.put("book_id", bookItem5.getBookId());
        return params;
    }

    // 头部/尾部布局不挂到父布局上
    private ViewGroup createFooterParent() {
        // Passed as the parent when inflating headers and footers, so they are created without a
        // parent.
        return null;
    }

}
