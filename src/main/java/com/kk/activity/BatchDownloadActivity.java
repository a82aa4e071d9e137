/*
 * Lets a reader pick chapters of one book and buy and/or queue them for download. Chapters are
 * fetched, split into groups of at most twenty and shown in a pinned-header expandable list. Group
 * checkboxes, row taps and a select-all action bar item all drive two shared flags. Each child's
 * selectable flag is its chosen state, and each group's visible flag is its checkbox. After every
 * change the selection is re-totalled into the bottom buy panel. The buy button splits the choice
 * into free and paid chapters: paid ones go through a purchase task or a recharge prompt, and free
 * ones are queued at once. The activity then returns a starting chapter index to its caller.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.flags.BuyType;
import app.flags.LoadMode;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;
import app.stats.PurchaseRecord;

import app.ui.holder.ItemStateFlags;
import app.ui.holder.ToggleState3;

import app.exception.SystemException;

import app.util.DensityUtil;
import app.util.ExceptionUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.NetworkUtil;
import app.util.NumberUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import dialog.ButtonClickListener;

import error.UrlException;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.kk.adapter.BatchDownChildAdapter;
import com.kk.adapter.BatchDownExpandAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.core.signlebuy.BuyView;
import com.zalratec.model.Chapter;
import com.zalratec.model.AppConfig;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.zalratec.model.DownloadRange;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.app.task.ChapterDownloadTask;
import com.app.task.FetchChapterListTask;
import com.app.task.CoinBalanceTask;
import com.app.task.PurchaseChaptersTask;
import com.kk.task.online.BuyedBooksTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.app.util.SkinResources;
import com.kk.widget.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Screen for choosing and downloading a book's chapters. It is also the listener for group clicks,
 * child clicks, expansion changes and pinned-header updates on its own expandable list. It must be
 * started with an intent from createIntentByIndex or createIntentById, because both onCreate and
 * onActionBarCreate read the "book" extra from it.
 */
public class BatchDownloadActivity extends R2aActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /**
     * Flat list with its own adapter. checkAndBindMobile hides it and shows the expandable list
     * once chapters load.
     */
    @InjectView(R.id.act_batch_download_normal_lv)
    ListView normalListView;
    BatchDownChildAdapter normalAdapter;

    /**
     * Main grouped chapter list; it also reports group checkbox toggles through
     * setCallBackListener.
     */
    @InjectView(R.id.act_batch_download_expand_lv)
    PinnedHeaderExpandableListView expandListView;

    /**
     * Banner looked up by id in onCreate rather than injected. Every use checks it for null.
     */
    ImageView bannerImage;

    /**
     * Shows the selected-chapter count, plus the total size in megabytes for cartoon and audio
     * books.
     */
    @InjectView(R.id.act_signle_buy_buy_count)
    TextView buyCountView;
    /**
     * Struck-through original total; it is shown only when the amount to pay differs from the
     * summed coin price.
     */
    @InjectView(R.id.act_signle_buy_buy_price)
    TextView buyPriceView;
    @InjectView(R.id.act_signle_buy_buy_price_unit)
    TextView buyPriceUnitView;
    /**
     * Shows the amount actually payable, formatted as an integer coin count.
     */
    @InjectView(R.id.act_signle_buy_buy_price_new)
    TextView buyPriceNewView;
    /**
     * Shows the user's coin balance, plus coupons when the book accepts them.
     */
    @InjectView(R.id.act_signle_buy_buy_free_gold_num)
    TextView freeGoldView;
    /**
     * Buy/download button; it is disabled while nothing is selected.
     */
    @InjectView(R.id.act_signle_buy_buy_btn)
    TextView buyButton;
    @InjectView(R.id.act_signle_buy_include_child_layout)
    View includeChildLayout;

    /**
     * Grouped adapter that owns every group and child item and their state flags. Nearly every
     * method below walks it by group and child index.
     */
    BatchDownExpandAdapter expandAdapter = null;
    /**
     * Index of the chapter the screen opened on. A launch by id sets it to -1 in onCreate, and
     * loadChapters then resolves it from the id.
     */
    private int chapterIndex = 0;
    /**
     * Filled from the intent extras by whichever of onActionBarCreate or onCreate runs first.
     * Later code uses it without a null check.
     */
    private Book book = null;
    /**
     * Unit word used in the count text and the group titles; onCreate replaces it with the book's
     * own unit when a book is present.
     */
    String unitName = "章";

    /**
     * Full chapter list from FetchChapterListTask. It stays null until the first non-empty load.
     */
    List<Chapter> chapters = null;

    /**
     * Chapter index handed back to the caller. processStartBuy resets it to -1 and recomputes it
     * on every buy attempt.
     */
    int startIndex = -1;

    /**
     * Intent actions that record how the screen was launched. finishWithChapter compares against
     * the index action to decide which index to return.
     */
    private static final String actionChapterIndex = "ACTION_BY_CHAPTER_INDEX";
    private static final String actionChapterId = "ACTION_BY_CHAPTER_ID";

    /**
     * Action bar tags: select_all means the next tap selects everything, and cancel means it
     * clears the selection.
     */
    public enum SelectAction {
        select_all, cancel;
    }

    /**
     * Builds a launch intent that names the start chapter by its position. Later a successful
     * finish returns this same index.
     */
    public static Intent createIntentByIndex(Context context, Book book, int chapterIndex) {
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        intent.setAction(actionChapterIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        bundle.putInt("chapter_index", chapterIndex);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds a launch intent that names the start chapter by id. No chapter_index is put, so the
     * screen reads -1 and searches the loaded chapters for the id.
     */
    public static Intent createIntentById(Context context, Book book, String chapterId) {
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        intent.setAction(actionChapterId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        bundle.putString("chapter_id", chapterId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        // Either this or onCreate may run first, so both fill book and chapterIndex from the
        // extras while book is still null.
        if (book == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            book = (Book) bundle.getSerializable("book");
            chapterIndex = bundle.getInt("chapter_index", -1);
        }
        String strUnit = "";
        if (book != null) {
            // A missing book leaves the title as the bare prefix with no unit.
            strUnit = book.getUnit2();
        }
        ActionBarConfig actionBar = new ActionBarConfig("选择" + strUnit);
        TextView selectAllTextView = createTitleView("全选", 16);
        selectAllTextView.setTextColor(SkinResources.getActionBarTitleColor());
        // The tag, not the text, is what onActionBarClick uses to choose between selecting and
        // clearing.
        selectAllTextView.setTag(SelectAction.select_all.name());
        ActionBarConfig.ActionBarItem selectAllActionBarItem = new ActionBarConfig.ActionBarItem(selectAllTextView);
        selectAllActionBarItem.setClickable(true);
        List<ActionBarConfig.ActionBarItem> menus = new ArrayList<ActionBarConfig.ActionBarItem>();
        menus.add(selectAllActionBarItem);
        actionBar.setItems(menus);
        return actionBar;
    }

    @Override
    public void onActionBarClick(View view) {
        super.onActionBarClick(view);
        if (!(view instanceof TextView)) {
            return;
        }
        TextView item = (TextView) view;
        // The tag must be empty or the name of a SelectAction constant, because valueOf throws for
        // any other string.
        String action = (String) item.getTag();
        if (StringUtils.isEmptyV2(action)) {
            return;
        }
        SelectAction selectAction = SelectAction.valueOf(action);
        // Each tap flips the tag, so the item alternates between select all and cancel.
        // childStateListener resets it to select_all whenever a single chapter is toggled.
        if (selectAction == SelectAction.select_all) {
            selectAll(true);
            item.setTag(SelectAction.cancel.name());
            item.setText("取消");
        } else if (selectAction == SelectAction.cancel) {
            selectAll(false);
            item.setTag(SelectAction.select_all.name());
            item.setText("全选");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the status bar is set up before the base class sets the
        // content view.
        setupStatusBar();
        super.onCreate(savedInstanceState);
        clearCache();
        if (book == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            book = (Book) bundle.getSerializable("book");
            chapterIndex = bundle.getInt("chapter_index", -1);
        }
        // 0: text book, 1: cartoon book, 2: mp3 book
        int bookType = 0;
        if (book != null) {
            unitName = book.getUnit1();
            if (book.isMp3Book()) {
                bookType = 2;
            } else if (book.isCartoonBook()) {
                bookType = 1;
            }
        }
        // buyIncludeView is hidden from the start; showBottomRetry keeps it hidden as well.
        buyIncludeView.setVisibility(View.GONE);
        buyButton.setOnClickListener(this);
        expandAdapter = new BatchDownExpandAdapter(this, unitName, bookType);
        expandListView.setAdapter(expandAdapter);
        expandListView.setOnGroupClickListener(this);
        expandListView.setOnChildClickListener(this);
        expandListView.setOnGroupExpandListener(this);
        expandListView.setOnGroupCollapseListener(this);
        expandListView.setOnHeaderUpdateListener(this);
        // Starts the asynchronous chapter load. The groups are built later in adjustListHeight, so
        // the adapters below begin empty.
        scrollToTop();
        normalAdapter = new BatchDownChildAdapter(this, bookType);
        normalListView.setAdapter(normalAdapter);
        // A group checkbox toggle from the list writes that group's visible flag and cascades it
        // to the group's chapters through setGroupChecked.
        expandListView.setCallBackListener((groupPosition, isChecked) -> {
            setGroupChecked(groupPosition, isChecked);
        });
        bannerImage = (ImageView) findViewById(R.id.cs_invite_banner_iv);
        if (bannerImage != null) {
            if (book != null) {
                AppConfig umengConfig = PreferenceStore.getUmengConfig();
                String imgUrl = null;
                if (umengConfig != null) {
                    imgUrl = umengConfig.getA22();
                }
                // The banner is shown only when the stored config gives an image URL and the book
                // is a text book with a score above zero. Otherwise it is hidden.
                if (StringUtils.isEmptyV2(imgUrl)
                        || book.isCartoonBook() || book.isMp3Book()
                        || book.getBookScore() <= 0.00f) {
                    bannerImage.setVisibility(View.GONE);
                } else {
                    ImageLoaderUtil.displayPublisherImage(imgUrl, bannerImage, R.drawable.ic_bk_04);
                    bannerImage.setVisibility(View.VISIBLE);
                }
            }
            // A banner view event is recorded whenever the banner view exists, even when the book
            // is null or the banner was hidden.
            Analytics.addToDB(buildBannerParams(ActionType.view, null));
            bannerImage.setOnClickListener(this);
            // Posted so that it runs after layout, when the banner's width is known.
            bannerImage.post(() -> {
                showRechargeLayout();
            });
        }
    }

    private void setGroupChecked(int groupPosition, boolean isChecked) {
        // Positions outside the current group range are ignored, so a callback that arrives before
        // the groups exist does nothing.
        if (groupPosition >= 0 && groupPosition < expandAdapter.getGroupCount()) {
            ListItem2<DownloadRange, ToggleState3> item = expandAdapter.getGroup(groupPosition);
            item.getState().setVisible(isChecked);
            selectBuyMode(groupPosition);
        }
    }

    /**
     * Gives the banner a fixed 990:120 aspect ratio from its measured width. For example, width
     * 1080 gives 1080*120/990 = 130.9, which rounds to 131 pixels. A width of zero leaves the
     * layout untouched.
     */
    private void showRechargeLayout() {
        try {
            int width = bannerImage.getWidth();
            if (width > 0) {
                int height = Math.round(width * 120 / 990.0F);
                LayoutUtil.setLayoutParamsByPX(bannerImage, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the invitation screen by looking its class up by name, so no compile-time reference is
     * needed. If the class is absent, the exception is only printed and nothing opens.
     */
    public static void startInvitationActivity(Context context, String bookName, String bookId) {
        try {
            Class<?> cl = Class.forName("com.kk.xsmfyd.activity.InvitationFriendExplainActivity");
            Intent intent = new Intent(context, cl);
            intent.putExtra("bookName", bookName);
            intent.putExtra("bookId", bookId);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == bannerImage) {
            // Returns early when no book is loaded, so no click event is recorded and nothing
            // opens.
            Book book = checkSelfValid();
            if (book == null) {
                return;
            }
            Analytics.addToDB(buildBannerParams(ActionType.click, null));
            String bookId = book.getBookID();
            startInvitationActivity(this, book.getBookTitle(), bookId);
        } else if (view == includeChildLayout) {

        } else if (view == buyButton) {
            // The button always buys as a custom selection and passes true, so an unaffordable
            // paid selection opens the recharge prompt instead of purchasing.
            setBuyType(BuyType.custom_buy);
            processStartBuy(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both adapters are released if they were created, and a page-view stat tagged with the
        // book type is sent on every destroy.
        if (expandAdapter != null) {
            expandAdapter.destory();
        }
        if (normalAdapter != null) {
            normalAdapter.destory();
        }
        PlatformHelper.trackEventWithParam("Read_Batch_PV",
                "列表" + PlatformHelper.getBookTypeSuffix(book));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Downloaded chapters are forced unselectable. Any other chapter has its selected state
        // toggled. The totals are then recomputed, and returning true marks the click as handled.
        ListItem2<Chapter, ItemStateFlags> item = expandAdapter.getChild(groupPosition, childPosition);
        ItemStateFlags itemStateFlags = item.getState();
        Chapter chapter = item.getData();
        if (isChapterDownloaded(chapter)) {
            itemStateFlags.setSelectable(false);
        } else {
            itemStateFlags.setSelectable(!itemStateFlags.isSelectable());
        }
        expandAdapter.notifyDataSetChanged();
        isTranslucentOrFloating();
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list expand or collapse the group on its own, which in turn
        // fires onGroupExpand or onGroupCollapse.
        return false;
    }

    /**
     * The group's "selected" flag tracks expansion. updatePinnedHeader uses it to choose the
     * arrow icon.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(groupPosition);
        group.getState().setSelected(false);
        // Moves the list selection to the group that was just collapsed, as onGroupExpand does for
        // an expanded one.
        expandListView.setSelectedGroup(groupPosition);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(groupPosition);
        group.getState().setSelected(true);
        expandListView.setSelectedGroup(groupPosition);
    }

    /**
     * Fetches the chapter list and, when it is not empty, stores it and builds the grouped list.
     * When isLoading is true this task shows its own progress dialog. When it is false, the dialog
     * opened by the task in scrollToTop is reused, and either way it is closed in onFinally.
     */
    private void loadChapters(String bookId, boolean isLoading) {
        new FetchChapterListTask(this, bookId) {
            @Override
            protected void onSuccess(List<Chapter> data) throws Exception {
                // Forwards to onChaptersLoaded, which runs the base onSuccess first and then the
                // screen-specific handling.
                onChaptersLoaded(data);
            }

            protected void onChaptersLoaded(List<Chapter> chapters) throws Exception {
                super.onSuccess(chapters);
                // An empty or null result leaves chapters and both lists untouched.
                if (chapters == null || chapters.size() == 0) {
                    return;
                }
                BatchDownloadActivity.this.chapters = chapters;
                // A launch by id arrives here with chapterIndex -1. The loop sets it to the
                // position of the matching chapter. Without a match it stays -1, so no group is
                // marked as the opening one.
                if (BatchDownloadActivity.this.chapterIndex < 0) {
                    //如无chapterIndex,则再检查chapterId
                    Intent intent = BatchDownloadActivity.this.getIntent();
                    Bundle bundle = intent.getExtras();
                    String chapterId = null;
                    if (bundle != null) {
                        chapterId = bundle.getString("chapter_id");
                    }
                    boolean findId = false;
                    int limitCount = 0;
                    for (int i = 0; i < chapters.size(); i++) {
                        Chapter chapter = chapters.get(i);
                        // The id match ignores case. After a match the scan keeps going and stops
                        // once more than 100 paid, non-ad, undownloaded chapters have been counted
                        // from that point.
                        if (chapterId != null && chapterId.equalsIgnoreCase(chapter.getId())) {
                            BatchDownloadActivity.this.chapterIndex = i;
                            findId = true;
                        }
                        if (findId && chapter.getCoin() > 0
                                && !BookReadingActivityV2.isAdAllowed(chapter.getId())
                                && !BatchDownloadActivity.this.isChapterDownloaded(chapter)) {
                            limitCount++;
                            if (limitCount > 100) {
                                break;
                            }
                        }
                    }
                } else {
                    //取chapterIndex向后100章中有可下载章节
                    int limitCount = 0;
                    for (int i = BatchDownloadActivity.this.chapterIndex; i < BatchDownloadActivity.this.chapters.size(); i++) {
                        Chapter chapter = BatchDownloadActivity.this.chapters.get(i);
                        if (chapter.getCoin() > 0
                                && !BookReadingActivityV2.isAdAllowed(chapter.getId())
                                && !BatchDownloadActivity.this.isChapterDownloaded(chapter)) {
                            limitCount++;
                            if (limitCount > 100) {
                                break;
                            }
                        }
                    }
                }
                // Builds the groups and shows the grouped list now that chapters is set.
                checkAndBindMobile();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Only the base handling runs for a failure, and the dialog is still closed in
                // onFinally.
                super.onException(e);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                if (isLoading) {
                    BatchDownloadActivity.this.showProgressDialog("加载中...");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BatchDownloadActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Builds the groups, swaps the flat list for the expandable one, re-totals the selection and
     * reveals the select-all item. The menu index 0 is the single item added in onActionBarCreate.
     */
    private void checkAndBindMobile() {
        if (chapters != null && chapters.size() != 0) {
            adjustListHeight();
            ActionBarConfig actionBarConfig = getActionBarMenu();
            expandListView.setVisibility(View.VISIBLE);
            normalListView.setVisibility(View.GONE);
            isTranslucentOrFloating();
            actionBarConfig.getChildItemView(0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes a group that has been filled in adjustListHeight. Its end title is the 1-based
     * chapter number and its end index the 0-based one. The group is added unchecked and
     * collapsed. It returns whether the opening chapter falls inside the group; for example, start
     * 20, end 39 and chapterIndex 25 give true.
     */
    private boolean addChapterGroup(DownloadRange downloadRange, int index, boolean allDownloaded) {
        downloadRange.setEndTitle("" + (index + 1));
        downloadRange.setEndIndex(index);
        downloadRange.setAllDownloaded(allDownloaded);
        ToggleState3 groupState = new ToggleState3();
        groupState.setVisible(false);
        boolean findChapter;
        if (chapterIndex >= downloadRange.getStartIndex()
                && chapterIndex <= downloadRange.getEndIndex()) {
            //初始的章节在此组中
            findChapter = true;
        } else {
            findChapter = false;
        }
        groupState.setSelected(false);
        expandAdapter.addItemGroup(downloadRange, groupState, groupStateListener);
        return findChapter;
    }

    /**
     * Fired by the group item with the group index in params[0]; it copies the group's checkbox
     * state to its children.
     */
    ItemStateListener<DownloadRange, ToggleState3> groupStateListener = new ItemStateListener<DownloadRange, ToggleState3>() {
        @Override
        public void onStateChanged(final ListItem2<DownloadRange, ToggleState3> item,
                                   final View view, final int... params) {
            final int groupIndex = params[0];
            selectBuyMode(groupIndex);
        }
    };

    /**
     * Copies the group checkbox (visible) onto every chapter in the group. Chapters whose flagged
     * state is set stay unselectable, so downloaded chapters are never re-selected. The panel is
     * re-totalled afterwards.
     */
    private void selectBuyMode(int groupIndex) {
        ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(groupIndex);
        DownloadRange downloadRange = group.getData();
        int childCount = downloadRange.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ListItem2<Chapter, ItemStateFlags> item = expandAdapter.getChild(groupIndex, i);
            ItemStateFlags stateFlags = item.getState();
            if (stateFlags.isFlagged()) {
                //已下载的不能改状态
                stateFlags.setSelectable(false);
            } else {
                stateFlags.setSelectable(group.getState().getVisible());
            }
        }
        expandAdapter.notifyDataSetChanged();
        isTranslucentOrFloating();
    }

    /**
     * Fired when a single chapter's state changes. It resets the select-all item, because the
     * selection may no longer be complete, and refreshes the totals.
     */
    ItemStateListener<Chapter, ItemStateFlags> childStateListener = new ItemStateListener<Chapter, ItemStateFlags>() {
        @Override
        public void onStateChanged(final ListItem2<Chapter, ItemStateFlags> item,
                                   final View view, final int... params) {
            //取消全选
            TextView view1 = (TextView) getActionBarMenu().getChildItemView(0);
            view1.setTag(BatchDownloadActivity.SelectAction.select_all.name());
            view1.setText("全选");
            isTranslucentOrFloating();
        }
    };

    /**
     * Totals the current selection and pushes it to the buy panel and the recharge check. payCount
     * counts every selected chapter. Only paid chapters that are not ad-allowed go into
     * selectChapters and totalGold. Size counts free and paid chapters for cartoon and audio books
     * but skips ad-allowed ones. For example, selecting a free 1 MB chapter, a 10-coin 2 MB
     * chapter and an ad-allowed chapter gives payCount 3, totalGold 10, a 3 MB size and one paid
     * chapter.
     */
    private void isTranslucentOrFloating() {
        int groupCount = expandAdapter.getGroupCount();
        ItemStateFlags stateFlags;
        int payCount = 0;
        int totalGold = 0;
        int totalSize = 0;
        Book book = checkSelfValid();
        if (book == null) {
            return;
        }
        boolean isCartoon = book.isCartoonBook();
        boolean isMp3 = book.isMp3Book();
        List<Chapter> selectChapters = new ArrayList<>();
        for (int i = 0; i < groupCount; i++) {
            ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(i);
            DownloadRange downloadRange = group.getData();
            int childCount = downloadRange.getChildCount();
            for (int j = 0; j < childCount; j++) {
                ListItem2<Chapter, ItemStateFlags> item = expandAdapter.getChild(i, j);
                stateFlags = item.getState();
                if (stateFlags != null && stateFlags.isSelectable()) {
                    Chapter chapter = item.getData();
                    payCount++;
                    if (BookReadingActivityV2.isAdAllowed(chapter.getId())) {
                        continue;
                    }
                    if (chapter.getCoin() <= 0) {
                        if (isCartoon || isMp3) {
                            totalSize += chapter.getSize();
                        }
                        continue;
                    }
                    selectChapters.add(chapter);
                    totalGold += chapter.getCoin();
                    if (isCartoon || isMp3) {
                        totalSize += chapter.getSize();
                    }
                }
            }
        }
        updateBuyPanel(payCount, selectChapters, totalGold, totalSize);
        showBatchRecharge(selectChapters, totalGold, checkSelfValid());
    }

    /**
     * True only when the book is a VIP book and the stored VIP account has a positive free time.
     * That case decides the success message and zeroes the gold total in bindMobileIfNeeded.
     */
    private boolean clearScreenOrientation() {
        long t = 0;
        if (book != null && book.isVip()) {
            VipAccount account = PreferenceStore.getVipInfo();
            if (account != null) {
                t = account.getVipFreeTime();
            }
        }
        return t > 0;
    }

    /**
     * Totals the flat list's paid, non-ad chapters. Their coins count only when
     * clearScreenOrientation is false, so a VIP reader gets a total of 0 while payCount still
     * counts the chapters.
     */
    private void bindMobileIfNeeded() {
        List<ListItem2<Chapter, ItemStateFlags>> list = normalAdapter.getItems();
        List<Chapter> chapters = new ArrayList<>();
        int totalGold = 0;
        int payCount = 0;
        boolean isvip = clearScreenOrientation();
        Chapter chapter;
        for (ListItem2<Chapter, ItemStateFlags> item : list) {
            chapter = item.getData();
            if (chapter.getCoin() <= 0) {
                continue;
            }
            if (BookReadingActivityV2.isAdAllowed(chapter.getId())) {
                continue;
            }
            payCount++;
            chapters.add(chapter);
            if (!isvip) {
                totalGold += chapter.getCoin();
            }
        }
        placeholderUpdate(totalGold, calculatePayNum(chapters, totalGold, checkSelfValid()), payCount);
    }

    /**
     * A chapter counts as downloaded when its online file exists, is a regular file and is longer
     * than 10 bytes. Audio books are checked at the hashed path instead. If that check throws, the
     * online-file result is kept.
     */
    private boolean isChapterDownloaded(Chapter chapter) {
        File bookChapterFile = new File(PathUtil.getOnlineBookFile(book.getBookID(), chapter.getId()));
        boolean isDownloaded = bookChapterFile.exists() && bookChapterFile.isFile() && bookChapterFile.length() > 10;
        if (!book.isMp3Book()) {
            return isDownloaded;
        } else {
            String bookFilePath = PathUtil.getHashedBookFile(book.getBookID(), chapter.getId());
            try {
                isDownloaded = FileUtil2.fileExist(bookFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isDownloaded;
        }
    }

    /**
     * Re-reads every chapter's downloaded state from disk into its flagged flag and makes
     * downloaded chapters unselectable. A group whose chapters are all downloaded is marked that
     * way and has its checkbox cleared. The allCount reset at the top of each group keeps the
     * counts per group.
     */
    private void buildRechargeRules() {
        int groupCount = expandAdapter.getGroupCount();
        ListItem2<DownloadRange, ToggleState3> group;
        DownloadRange downloadRange;
        int childCount;
        ToggleState3 state;
        int allCount = 0;
        ListItem2<Chapter, ItemStateFlags> child;
        for (int i = 0; i < groupCount; i++) {
            allCount = 0;
            group = expandAdapter.getGroup(i);
            downloadRange = group.getData();
            childCount = downloadRange.getChildCount();
            for (int j = 0; j < childCount; j++) {
                child = expandAdapter.getChild(i, j);
                ItemStateFlags stateFlags = child.getState();
                if (stateFlags == null) {
                    continue;
                }
                boolean isDownloaded = isChapterDownloaded(child.getData());
                stateFlags.setFlagged(isDownloaded);
                if (stateFlags.isFlagged()) {
                    allCount++;
                    stateFlags.setSelectable(false);
                }
            }
            downloadRange.setAllDownloaded(allCount == childCount);
            state = expandAdapter.getGroup(i).getState();
            if (state != null && downloadRange.isAllDownloaded()) {
                state.setVisible(false);
            }
        }
        expandAdapter.notifyDataSetChanged();
        isTranslucentOrFloating();
    }

    private void placeholderUpdate(int i, int i1, int i2) {
    }

    /**
     * Resets every flat-list item. Its flagged state comes from disk, and selected and checked are
     * cleared while expanded is set.
     */
    private void loadPayTypes() {
        List<ListItem2<Chapter, ItemStateFlags>> items = normalAdapter.getItems();
        ItemStateFlags itemStateFlags;
        Chapter chapter;
        for (ListItem2<Chapter, ItemStateFlags> item : items) {
            chapter = item.getData();
            itemStateFlags = item.getState();
            itemStateFlags.setFlagged(isChapterDownloaded(chapter));
            itemStateFlags.setSelectable(false);
            itemStateFlags.setChecked(false);
            itemStateFlags.setExpanded(true);
        }
        normalAdapter.notifyDataSetChanged();
    }

    /**
     * Applies select-all or clear to every chapter except flagged (downloaded) ones. It also
     * applies to every group checkbox except fully downloaded groups, so those groups stay
     * unchecked. The totals are then recomputed once.
     */
    private void selectAll(boolean checked) {
        int groupCount = expandAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(i);
            DownloadRange downloadRange = group.getData();
            int childCount = downloadRange.getChildCount();
            for (int j = 0; j < childCount; j++) {
                ListItem2<Chapter, ItemStateFlags> item = expandAdapter.getChild(i, j);
                ItemStateFlags stateFlags = item.getState();
                if (stateFlags == null) {
                    continue;
                }
                if (!stateFlags.isFlagged()) {
                    //避免重复购买
                    stateFlags.setSelectable(checked);
                }
            }
            if (!downloadRange.isAllDownloaded()) {
                //避免重复购买
                group.getState().setVisible(checked);
            }
        }
        expandAdapter.notifyDataSetChanged();
        isTranslucentOrFloating();
    }

    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        // Recharge result event. The UI task reloads user info, then records a recharge purchase
        // when the event carries "_gold_".
        if (event.getWhat() == SettingService.messageCodeE) {
            Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadActivity.executeEvent()");
            postRunOnUi(new UITask(this, event) {
                @Override
                public void run() {
                    try {
                        BatchDownloadActivity.this.reloadUserInfo(new String[]{"1"});
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                    }
                    try {
                        AppEvent e = (AppEvent) getData();
                        if (e == null) {
                            return;
                        }
                        // The click guard keyed by this task's class name can stop the recording
                        // step; the reload above has already run.
                        if (!BatchDownloadActivity.this.acquireClickGuard(getClass().getName())) {
                            return;
                        }
                        Map<String, String> map = e.getExtra();
                        if (map != null && map.containsKey("_gold_")) {
                            Book book = checkSelfValid();
                            if (book != null) {
                                Map<String, String> fromMap = book.getFromMap();
                                String fromSource = book.getFromSource();
                                PurchaseRecord purchaseRecord = PurchaseRecord.createByRecharge3(book.getBookID(),
                                        fromSource, fromMap);
                                // "_gold_" and "_money_" are parsed as an int and a float. A
                                // missing or malformed value throws, is caught below, and skips
                                // the submit.
                                purchaseRecord.setGold(Integer.parseInt(map.get("_gold_")));
                                purchaseRecord.setMoney(Float.parseFloat(map.get("_money_")));
                                Analytics.submit(purchaseRecord);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (event.getWhat() == SettingService.messageCodeUserRefresh) {
            User user = PreferenceStore.getUserInfo();
            if (user == null) {
                return;
            }
            String userId = user.getUserID();
            if (StringUtils.isEmptyV2(userId)) {
                return;
            }
            loadUserInfo(userId);
        }
    }

    /**
     * pramas[0] is "1" only when the call comes from syncUserGold after a recharge. That value
     * changes how a SystemException during purchase is reported.
     */
    private void processStartBuy(boolean isShowRecharge, String... pramas) {
        // Collects every selected chapter that is not yet downloaded, so a chapter that finished
        // downloading since it was selected is dropped here.
        Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadAllTask.processStartBuy(1)");
        List<Chapter> downloadList = new ArrayList<>();
        ItemStateFlags itemStateFlags;
        String backGreatLimit = "";
        if ((pramas != null) && (pramas.length > 0)) {
            backGreatLimit = pramas[0];
        }
        int groupCount = expandAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(i);
            DownloadRange downloadRange = group.getData();
            int childCount = downloadRange.getChildCount();
            for (int j = 0; j < childCount; j++) {
                ListItem2<Chapter, ItemStateFlags> item = expandAdapter.getChild(i, j);
                itemStateFlags = item.getState();
                if (itemStateFlags == null) {
                    continue;
                }
                if (!itemStateFlags.isSelectable()) {
                    continue;
                }
                if (isChapterDownloaded(item.getData())) {
                    continue;
                }
                downloadList.add(item.getData());
            }
        }
        // Nothing selected or no network ends the attempt with a toast before any task starts.
        if (downloadList.size() == 0) {
            ToastUtils.show(this, "请选择要下载的章节！");
            return;
        } else if (!NetworkUtil.isAvailable(this)) {
            ToastUtils.show(this, "网络不可用");
            return;
        }

        final List<Chapter> freeChapters = new ArrayList<>();
        final List<Chapter> payChapters = new ArrayList<>();
        startIndex = -1;
        int totalPrice = 0;
        for (Chapter chapter : downloadList) {
            // startIndex becomes the first selected chapter, in list order, at or after the
            // opening chapter; otherwise it falls back to the first selected one. For example,
            // with chapterIndex 30 and selections at 5, 12, 40 and 41 the result is 40, and with
            // selections at 5 and 12 only the result is 5.
            if (startIndex == -1 && (chapter.getTmpChapterIndex() >= chapterIndex)) {
                startIndex = chapter.getTmpChapterIndex();
            }
            // Free chapters and ad-allowed chapters are downloaded without purchase. Only the rest
            // are bought, and their coins are summed into totalPrice.
            if (chapter.getCoin() <= 0) {
                freeChapters.add(chapter);
                continue;
            }
            if (BookReadingActivityV2.isAdAllowed(chapter.getId())) {
                freeChapters.add(chapter);
                continue;
            }
            payChapters.add(chapter);
            totalPrice += chapter.getCoin();
        }
        if (startIndex == -1) {
            startIndex = downloadList.get(0).getTmpChapterIndex();
        }
        int paySize = payChapters.size();
        final int total = totalPrice;
        int amount = calculatePayNum(payChapters, total, checkSelfValid());
        if (paySize > 0) {
            Book book = checkSelfValid();
            User user = PreferenceStore.getUserInfo();
            int gold = 0;
            int coupon = 0;
            if (user != null) {
                gold = (int) user.getAndroidGoldNum();
                coupon = user.getCoupon();
            }
            boolean isVipForAllTime = false;
            VipAccount vipAccount = PreferenceStore.getVipInfo();
            if (checkSelfValid().isVip() && (vipAccount != null) && (vipAccount.getVipFreeTime() > 0)) {
                isVipForAllTime = true;
            }
            // A VIP with free time, or a user whose balance covers the amount, goes straight to
            // the purchase. Otherwise the recharge prompt opens when isShowRecharge is true, and
            // the method returns before queuing free chapters. When it is false, the purchase is
            // attempted anyway.
            if (isVipForAllTime || book.canBuy(gold, coupon, amount)) {
            } else if (isShowRecharge) {
                setNeedPayCoin(amount, 2);
                showBatchRecharge(payChapters, total, checkSelfValid());
                Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadAllTask.processStartBuy(2)");
                return;
            }
            Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadAllTask.startDownload()");
            // Copied into a final local so the anonymous task can read it in onException.
            String finalBackGreatLimit = backGreatLimit;
            new PurchaseChaptersTask(this, BatchDownloadActivity.this.book, payChapters, amount) {
                @Override
                protected void onSuccess(Boolean data) throws Exception {
                    onPurchased((Boolean) data);
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    BatchDownloadActivity.this.showProgressDialog("处理中...");
                }

                // Runs the base onSuccess first. A false result stops here with nothing queued and
                // the screen still open. On success every chapter the task holds is queued, a
                // toast is shown, the buy state is cleared, the screen finishes with startIndex
                // and user info is reloaded.
                protected void onPurchased(Boolean data) throws Exception {
                    super.onSuccess(data);
                    if (!data) {
                        return;
                    }
                    User user = PreferenceStore.getUserInfo();
                    String userId = "";
                    if (user != null) {
                        userId = user.getUserID();
                    }
                    List<Chapter> all = getChapters();
                    for (Chapter chapter : all) {
                        ChapterDownloadTask.enqueueDownload(
                                BatchDownloadActivity.this,
                                BatchDownloadActivity.this.createTaskHandler(),
                                chapter, userId, BatchDownloadActivity.this.book);
                    }
                    String message;
                    // VIP readers with free time get a download message, and everyone else gets a
                    // purchase message.
                    if (BatchDownloadActivity.this.clearScreenOrientation()) {
                        message = "下载完成!";
                    } else {
                        message = "购买成功!";
                    }
                    ToastUtils.show(SupperApplication.getInstance(), message);
                    BatchDownloadActivity.this.updateBuyState(false, false);
                    BatchDownloadActivity.this.finishWithChapter(BatchDownloadActivity.this.startIndex);
                    BatchDownloadActivity.this.loadUserInfo(userId);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadAllTask.onException(),stack=" + ExceptionUtil.getStackTrace(e));
                    // A SystemException opens the recharge dialog. When the call came from
                    // syncUserGold it carries a message that the coins may still be on their way.
                    if (e instanceof SystemException) {
                        if ("1".equals(finalBackGreatLimit)) {
                            BatchDownloadActivity.this.showRechargeDialog("充值成功，金币到账或因网络影响而延迟，请耐心等待");
                        } else {
                            BatchDownloadActivity.this.showRechargeDialog();
                        }
                    } else if (e instanceof UrlException) {
                        Bundle data = new Bundle();
                        SupperActivity.showConfirmDialog(BatchDownloadActivity.this,
                                "提示", "请求出错,是否重试?", data, new ButtonClickListener.ButtonCallback() {
                                    @Override
                                    public void onOK(Bundle data) {
                                        BatchDownloadActivity.this.processStartBuy(false);
                                    }

                                    @Override
                                    public void onCancel(Bundle data) {

                                    }
                                }, "取消", "重试");
                    } else {
                        super.onException(e);
                    }
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    BatchDownloadActivity.this.closeProgressDialog();
                }
            }.execute();
        }

        // Free chapters are queued here without waiting for the purchase. The screen finishes at
        // this point only when nothing needed buying; otherwise onPurchased finishes it.
        if (freeChapters.size() > 0) {
            User user = PreferenceStore.getUserInfo();
            String userId = "";
            if (user != null) {
                userId = user.getUserID();
            }
            for (Chapter chapter : freeChapters) {
                ChapterDownloadTask.enqueueDownload(BatchDownloadActivity.this,
                        BatchDownloadActivity.this.createTaskHandler(),
                        chapter, userId, BatchDownloadActivity.this.book);
            }
            if (paySize == 0) {
                finishWithChapter(startIndex);
            }
            ToastUtils.show(this, "已加入到下载队列");
        }
        // For cartoon books the cartoon reader is told how many chapters were sent, free plus
        // paid.
        if (checkSelfValid() != null && checkSelfValid().isCartoonBook()) {
            AppEvent event = new AppEvent(getLocation(), findLocation(CartoonReadingActivity.class));
            event.setWhat(SettingService.messageCodeBatchDownload);
            event.setData("" + (freeChapters.size() + paySize));
            sendEvent(event);
        }
    }

    /**
     * A launch by index returns the original chapter_index extra, defaulting to 0. A launch by id
     * returns the computed startIndex. Either way the result is RESULT_OK.
     */
    private void finishWithChapter(int startIndex) {
        Intent intent = new Intent();
        if (actionChapterIndex.equalsIgnoreCase(getIntent().getAction())) {
            intent.putExtra("start_chapter_id_index", getIntent().getIntExtra("chapter_index", 0));
        } else {
            intent.putExtra("start_chapter_id_index", startIndex);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A book with score zero or less loads chapters directly with a loading dialog. Otherwise the
     * user's bought books are fetched first, and chapters are loaded from that task's onFinally,
     * reusing its dialog.
     */
    private void scrollToTop() {
        if (book.getBookScore() <= 0.00f) {
            loadChapters(book.getBookID(), true);
        } else {
            new BuyedBooksTask(this, book.getBookID(), LoadMode.load_by_server) {
                @Override
                protected boolean isOpened() {
                    return false;
                }

                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    BatchDownloadActivity.this.showProgressDialog("加载中...");
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    loadChapters(BatchDownloadActivity.this.book.getBookID(), false);
                }
            }.execute();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_batch_download;
    }

    @Override
    public View getPinnedHeader() {
        // Inflates the group row layout at a fixed 51 dp height. updatePinnedHeader fills it for
        // the current group.
        View groupView = getLayoutInflater().inflate(R.layout.item_batch_down_group, null);
        int height = DensityUtil.dip2px(this, 51.0F);
        groupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return groupView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {
        int count = expandAdapter.getGroupCount();
        if (count <= 0) {
            return;
        }
        // A negative position is clamped to group 0. Positions above the group count are not
        // clamped.
        if (groupPosition < 0) {
            groupPosition = 0;
        }
        ImageView view = (ImageView) headerView.findViewById(R.id.item_batch_down_group_iv);
        CheckBox checkBox = (CheckBox) headerView.findViewById(R.id.item_batch_down_group_status_select_cb);
        TextView iconTextView = (TextView) headerView.findViewById(R.id.item_batch_down_group_status_download_tv);
        TextView textView = (TextView) headerView.findViewById(R.id.item_batch_down_group_title_tv);
        ListItem2<DownloadRange, ToggleState3> item = expandAdapter.getGroup(groupPosition);
        ToggleState3 state3 = item.getState();
        checkBox.setChecked(state3.getVisible());
        // selected tracks expansion, so an expanded group shows the down arrow and a collapsed one
        // the up arrow.
        if (state3.getSelected()) {
            view.setImageResource(R.drawable.ic_arrow_new_down);
        } else {
            view.setImageResource(R.drawable.ic_arrow_new_up);
        }
        ListItem2<DownloadRange, ToggleState3> group = expandAdapter.getGroup(groupPosition);
        DownloadRange downloadRange = group.getData();
        // The title has the form "第<start>-<end><unit>" with 1-based chapter numbers, for example
        // 第21-40 followed by the unit.
        textView.setText("第" + downloadRange.getStartTitle() + "-" + downloadRange.getEndTitle() + checkSelfValid().getUnit1());
        // A fully downloaded group shows the downloaded label instead of a checkbox and has its
        // checkbox state cleared. That keeps its chapters out of selectBuyMode.
        if (downloadRange.isAllDownloaded()) {
            iconTextView.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            state3.setVisible(false);
        } else {
            iconTextView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits chapters into groups of at most twenty, in order. It runs only while the adapter is
     * empty, so a second chapter load adds no duplicate groups. For example, 45 chapters give
     * groups 1-20, 21-40 and 41-45. With chapterIndex 25 the list is scrolled to group index 1; if
     * no group holds the opening chapter, group 0 is selected.
     */
    private void adjustListHeight() {
        int groupCount = expandAdapter.getGroupCount();
        if (groupCount > 0) {
            return;
        }
        DownloadRange downloadRange = null;
        Chapter chapter;
        boolean isOpenChapter;
        int showIndex = 0;
        int downloadedCount = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (downloadRange == null) {
                downloadRange = new DownloadRange();
                downloadRange.setStartTitle("" + (i + 1));
                downloadRange.setStartIndex(i);
                downloadedCount = 0;
            }
            chapter = chapters.get(i);
            boolean isDownloaded = isChapterDownloaded(chapter);
            if (isDownloaded) {
                downloadedCount++;
            }
            // Each chapter starts unselected. It carries whether it is the opening chapter and
            // whether it is already downloaded.
            downloadRange.addItemChild(chapter, new ItemStateFlags(false, chapterIndex == i, isDownloaded), childStateListener);
            // each group holds at most 20 chapters
            if (downloadRange.getChildCount() >= 20
                    || i == chapters.size() - 1) {
                isOpenChapter = addChapterGroup(downloadRange, i, downloadedCount == downloadRange.getChildCount());
                downloadRange = null;
                if (isOpenChapter) {
                    showIndex = expandAdapter.getGroupCount() - 1;
                }
            }
        }
        expandAdapter.notifyDataSetChanged();
        expandListView.setSelectedGroup(showIndex);
    }

    /**
     * Fills the bottom panel from the totals built in isTranslucentOrFloating. Size in bytes is
     * shown in megabytes, so 3145728 bytes gives 3.0 before formatting.
     */
    private void updateBuyPanel(int payCount, List<Chapter> selectChapters, int totalGold, float totalSize) {
        Book book = checkSelfValid();
        if (book == null) {
            return;
        }
        boolean isCartoon = book.isCartoonBook();
        String buyCount = String.format(Locale.getDefault(), "合计：%d" + unitName, payCount);
        if (isCartoon || book.isMp3Book()) {
            buyCount = buyCount + " (" + NumberUtil.formatNumber((totalSize / (1024f * 1024f)), 2) + "M) ";
        }
        VipAccount vipAccount = PreferenceStore.getVipInfo();
        // With nothing selected the panel shows zero, hides the original price and disables the
        // button. It returns before reading the user's balance.
        if (payCount == 0) {
            buyCountView.setText(buyCount);
            Paint paint = buyPriceView.getPaint();
            int flag = paint.getFlags();
            flag |= Paint.STRIKE_THRU_TEXT_FLAG;
            paint.setFlags(flag);
            buyPriceView.setText("" + 0);
            buyPriceView.setVisibility(View.GONE);
            buyPriceUnitView.setVisibility(View.GONE);
            buyPriceNewView.setText(String.format(Locale.getDefault(), "%d金币", 0));
            buyButton.setEnabled(false);
            buyButton.setText("请选择" + book.getUnit2());
            return;
        } else {
            buyButton.setEnabled(true);
        }

        String tipText = "";
        int payNum = calculatePayNum(selectChapters, totalGold, checkSelfValid());
        int gold = 0;
        int coupon = 0;
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            gold = (int) user.getAndroidGoldNum();
            coupon = user.getCoupon();
        }
        boolean isVipForAllTime = false;
        if (checkSelfValid().isVip() && (vipAccount != null) && (vipAccount.getVipFreeTime() > 0)) {
            isVipForAllTime = true;
        }
        // When nothing is payable, the user is a VIP with free time, or the book's score is zero,
        // the button says download and the payable amount is shown as 0. Otherwise it says buy
        // when the balance covers the amount, and recharge-and-buy when it does not.
        if (payNum <= 0 || totalGold <= 0 || isVipForAllTime
                || (checkSelfValid() != null && checkSelfValid().getBookScore() == 0.00f)) {
            tipText = "立即下载";
            payNum = 0;
        } else if (book.canBuy(gold, coupon, payNum)) {
            tipText = "立即购买";
        } else {
            tipText = "余额不足，充值并购买";
        }
        buyButton.setText(tipText);
        buyCountView.setText(buyCount);
        // The struck-through original price appears only when the payable amount differs from the
        // summed coins.
        if (totalGold == payNum) {
            buyPriceView.setVisibility(View.GONE);
            buyPriceUnitView.setVisibility(View.GONE);
        } else {
            buyPriceView.setVisibility(View.VISIBLE);
            buyPriceUnitView.setVisibility(View.VISIBLE);

            Paint paint = buyPriceView.getPaint();
            int flag = paint.getFlags();
            flag |= Paint.STRIKE_THRU_TEXT_FLAG;
            paint.setFlags(flag);
            buyPriceView.setText("" + totalGold);
            buyPriceView.setTextColor(getResources().getColor(R.color.col_919191));
        }
        // The original price is styled only for a reader with VIP free time whose payable amount
        // differs from the total.
        boolean showOriginPrice = (vipAccount != null) && (vipAccount.getVipFreeTime() > 0) && (payNum != totalGold);
        buyPriceNewView.setText(String.format(Locale.getDefault(), "%d金币", payNum));
        BuyView.setStyleText(showOriginPrice, buyPriceNewView, book);
        // Coupons appear in the balance only when the book accepts more than coins and the user
        // has at least one.
        if (!book.paySupportCoinOnly() && coupon > 0) {
            freeGoldView.setText(String.format(Locale.getDefault(),
                    "余额：%d 金币 + %d 代金券", gold, coupon));
        } else {
            freeGoldView.setText(String.format(Locale.getDefault(), "余额：%d 金币", gold));
        }
    }

    public int getStartChapterIndex() {
        return chapterIndex;
    }

    /**
     * Returns the loaded chapter at that position. It throws before chapters load or for an index
     * outside the list.
     */
    public Chapter reloadPayTypes(int index) {
        return chapters.get(index);
    }

    /**
     * Returns the current book, which may be null before the extras are read.
     */
    public Book checkSelfValid() {
        return book;
    }

    /**
     * Returns 0 until the first non-empty chapter load.
     */
    public int getChapterCount() {
        if (chapters != null) {
            return chapters.size();
        }
        return 0;
    }

    /**
     * Builds a banner stat record for the given action. The book id is added only when a book is
     * present, and the data is added as JSON only when it is non-null.
     */
    private final StatRecord buildBannerParams(ActionType actionType, Object data) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.mfyd_banner_advert.name());
        statRecord.setParentPage(getPageWithParams());
        if (checkSelfValid() != null) {
            statRecord.addParamForPage("book_id", checkSelfValid().getBookID());
        }
        if (data != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(data));
        }
        statRecord.setAction(actionType.name());
        statRecord.setTarget("BANNER_button");
        return statRecord;
    }

    /**
     * Refreshes the balance line after the base handling. Coupons are shown unless the book
     * accepts coins only, and a null book also shows them. Nothing changes when no user is stored.
     */
    @Override
    protected void hideBottomRetry() {
        super.hideBottomRetry();
        User user = PreferenceStore.getUserInfo();
        String freeGold = "";
        if (user != null) {
            Book currentBook = checkSelfValid();
            if (currentBook == null || !currentBook.paySupportCoinOnly()) {
                freeGold = String.format(Locale.getDefault(),
                        "余额：%d 金币 + %d 代金券", (int) user.getAndroidGoldNum(), user.getCoupon());
            } else {
                freeGold = String.format(Locale.getDefault(), "余额：%d 金币", (int) user.getAndroidGoldNum());
            }
            freeGoldView.setText(freeGold);
        }
    }

    /**
     * After a recharge dialog closes, the coin balance is fetched for a stored user. Once that
     * task finishes, the panel is re-totalled and the purchase is retried with the recharge prompt
     * turned off and the "1" marker. The method returns 1 whether or not a user is stored.
     */
    @Override
    protected int syncUserGold(String value) {
        User user = PreferenceStore.getUserInfo();
        Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadActivity.handOnRecDialogClose()");
        if (user != null) {
            //请求用户金额信息
            new CoinBalanceTask(this, user.getUserID()) {
                @Override
                protected void onPreExecute() throws Exception {
                    super.onPreExecute();
                    BatchDownloadActivity.this.showProgressDialog("");
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    super.onFinally();
                    BatchDownloadActivity.this.closeProgressDialog();
                    try {
                        isTranslucentOrFloating();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.e("HW_PAY_TAG_DEBUG", "BatchDownloadActivity.processStartBuy() started");
                    processStartBuy(false, "1");
                }
            }.enableDelay().execute();
        }
        return 1;
    }

    @Override
    protected void showBottomRetry() {
        // Hides the included buy view only when it is not already gone.
        if (buyIncludeView != null && buyIncludeView.getVisibility() != View.GONE) {
            buyIncludeView.setVisibility(View.GONE);
        }
    }
}
