/*
 * Shows a book-detail preview and records statistics for it. The preview holds the first chapter's
 * text for online books, a horizontal list of related books, a list of recommended books and a
 * collapsible publication-info panel. A BookDetail arrives either as the "data" argument when the
 * view is created or as the payload of an AppEvent whose code is SettingService.messageCodeAt, and
 * both paths go through bindBookDetail. That method refills the two adapters, sets card visibility
 * and sets dataReady, which lets the scroll listener queue card names and log each book's first
 * view. Queued card names are sent as page views at the next bind and in onDestroyView.
 */
package com.kk.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.book.BookDetail;
import app.book.BookInfo;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.listview.ScrollbarListView;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.adapter.BookListAdapter;
import com.kk.adapter.UserOtherLikeAdapter;
import com.kk.base.SuperFragment;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.ContentItem2;
import com.zalratec.model.Chapter;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.app.task.FirstChapterTask;
import com.app.util.PlatformHelper;

import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import app.stats.Analytics;
import app.stats.TaggedCode;
import app.report.DeviceReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * The fragment is its own click listener: onClick serves the publication panel, the display-all
 * button and the read-next area, while onItemClick serves only the recommended list.
 */
public class BookDetailPreReadFragment extends SuperFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.fg_pre_read_book_chapter_title_tv)
    TextView chapterTitleView;
    @InjectView(R.id.fg_pre_read_book_chapter_content_root_layout)
    RelativeLayout chapterContentRootLayout;
    @InjectView(R.id.fg_pre_read_book_chapter_content_tv)
    TextView chapterContentView;

    @InjectView(R.id.act_detail_my_scrollView)
    NestedScrollView scrollView;
    @InjectView(R.id.act_book_detail_everybody_look_layout)
    View everybodyLookLayout;
    @InjectView(R.id.act_book_detail_everybody_look_horizontal_list)
    ScrollbarListView everybodyLookList;
    @InjectView(R.id.act_book_detail_related_lv)
    FamiliarRecyclerView relatedList;
    @InjectView(R.id.act_book_detail_user_like_layout)
    View userLikeLayout;
    @InjectView(R.id.act_book_detail_pub_info)
    View pubInfoLayout;
    @InjectView(R.id.act_book_detail_pub_desc)
    TextView pubDescView;
    @InjectView(R.id.act_book_detail_pub_indicator)
    ImageView pubIndicatorView;

    /**
     * Overlay shown only while the chapter text is clipped to screen height; it holds
     * displayAllView.
     */
    @InjectView(R.id.fg_pre_read_book_chapter_content_layer_layout)
    RelativeLayout contentLayerLayout;
    @InjectView(R.id.fg_pre_read_book_chapter_content_display_all_tv)
    TextView displayAllView;
    /**
     * Its tag is set to the loaded Chapter by the first-chapter task, and onClick reads the tag
     * back to choose how to open the reader.
     */
    @InjectView(R.id.fg_pre_read_book_chapter_read_next_layout)
    RelativeLayout readNextLayout;

    private View rootView;
    /**
     * Set only in bindBookDetail from a non-null BookDetail. Click handlers, exposure tracking and
     * the friends PV read it after that point.
     */
    Book currentBook;
    /**
     * Ids of related books already logged as viewed. The set is created lazily in
     * trackFriendsExposure and cleared on view creation and on each successful bind, so a rebound
     * list logs its views again.
     */
    private HashSet<String> exposedFriendIds;
    /**
     * Ids of recommended books already logged as viewed, kept under the same lifecycle as
     * exposedFriendIds.
     */
    private HashSet<String> exposedEverybodyIds;
    private BookListAdapter everybodyAdapter;
    /**
     * Detail being shown, taken from the fragment arguments or from a messageCodeAt event; null
     * makes bindBookDetail hide both book cards.
     */
    private BookDetail bookDetailData;
    /**
     * The three titles serve both as entries in pendingCardNames and as card_title values;
     * reportPendingPvs compares each queued name with them to pick the page-view key.
     */
    private final String everybodyTitle = "大家都在看";
    private final String friendsTitle = "书友还关注";
    private final String relatedTitle = "相关书单";

    /**
     * Both animators are built on first use and then reused for every later toggle.
     */
    private Animator expandAnimator;
    private Animator collapseAnimator;
    /**
     * listId and seriesId are sent only with the related-list card's page view.
     */
    private String listId;
    private String seriesId;
    UserOtherLikeAdapter relatedAdapter = null;
    /**
     * Stays false until bindBookDetail receives a non-null detail; the scroll listener does
     * nothing while it is false.
     */
    private boolean dataReady = false;
    /**
     * Viewport height of scrollView, measured on the first tracked scroll; 0 means not measured
     * yet.
     */
    private int scrollBaseHeight = 0;

    /**
     * A set, so each card is queued at most once between two flushes by reportPendingPvs, however
     * many scroll events reach it.
     */
    private HashSet<String> pendingCardNames = new HashSet<>();

    private int counter = 0;
    /**
     * 1 selects the "sx" channel and prefix in reports, 2 selects "dg".
     */
    private int channelType = 1;

    @Override
    protected int getContentView() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.fragment_pre_read_layout;
    }

    /**
     * Adapters and listeners are set up before bindBookDetail runs at the end, because binding
     * fills those adapters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Reset so scroll events that arrive before this view's first bind are ignored, and so a
        // recreated view tracks its views from scratch.
        dataReady = false;
        if (exposedFriendIds != null) {
            exposedFriendIds.clear();
        }
        if (exposedEverybodyIds != null) {
            exposedEverybodyIds.clear();
        }
        // With no arguments, bookDetailData keeps its current value; if that is null, the bind
        // below hides the book cards.
        Bundle data = getArguments();
        if (data != null) {
            bookDetailData = (BookDetail) data.getSerializable("data");
        }
        displayAllView.setOnClickListener(this);
        readNextLayout.setOnClickListener(this);

        everybodyAdapter = new BookListAdapter(getActivity());
        everybodyLookList.setAdapter(everybodyAdapter);
        everybodyLookList.setOnItemClickListener(this);

        relatedAdapter = new UserOtherLikeAdapter(getActivity());
        relatedList.setAdapter(relatedAdapter);
        // Opens the detail page for the tapped related book, tags the intent with page-from code
        // "026", then sends a platform event carrying currentBook's unit and a click record
        // carrying card_title.
        relatedList.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                BookInfo bookInfo = (BookInfo) relatedAdapter.getItem(position).getData();
                Intent intent = BookDetailsActivityV2.intentFromSearchItem(getActivity(), bookInfo, BookDetailsActivityV2.class.getSimpleName());
                SupperActivity.putPageFrom(TaggedCode.create("026"), intent);
                startActivity(intent);
                reportEvent("Book_Detail_Friends", currentBook.getUnit3ByBookType());
                Map<String, Object> params = bookInfo.buildParamsMap();
                params.put("card_title", friendsTitle);
                Analytics.addToDB(buildEventParams(ActionType.click, "书友还关注_item", params));
            }
        });

        // Re-checks which related items are on screen each time the horizontal list's scroll state
        // changes, so items revealed by scrolling sideways are logged as well.
        relatedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                super.onScrollStateChanged(recyclerView, newState);
                BookDetailPreReadFragment.this.trackFriendsExposure();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                // Scrolls before bindBookDetail has bound a BookDetail are ignored, because the
                // cards' visibility and items are not settled yet.
                if(dataReady == false) {
                    return;
                }
                // Measured on the first tracked scroll and cached, so later scrolls reuse the same
                // height.
                if(scrollBaseHeight == 0) {
                    scrollBaseHeight = scrollView.getHeight();
                }
                // cutY is the content coordinate of the viewport's bottom edge. For example,
                // scrollY 300 with a 1600 px viewport gives 1900, so a card whose top is at 1800
                // counts as reached.
                int cutY = scrollY + scrollBaseHeight;
                if(userLikeLayout.getVisibility() == View.VISIBLE) {
                    int position = userLikeLayout.getTop();
                    if(cutY > position) {
                        pendingCardNames.add(friendsTitle);
                        trackFriendsExposure();
                    }
                }
                if(everybodyLookLayout.getVisibility() == View.VISIBLE) {
                    int position = everybodyLookLayout.getTop();
                    int bottom = everybodyLookLayout.getBottom();
                    if(cutY > position) {
                        pendingCardNames.add(everybodyTitle);
                        // estimate which recommended item the visible bottom edge has reached
                        int count = everybodyAdapter.getCount();
                        // Assumes equal item heights. Example: a card from top 2000 to bottom 2600
                        // with 4 items gives avg 150; cutY 2320 gives index (320/150) = 2. Once
                        // cutY passes the bottom, index reaches count and trackEverybodyExposure
                        // drops it.
                        float avg = (float) (bottom - position)/count;
                        int index = (int) ((cutY - position)/avg);
                        trackEverybodyExposure(index);
                    }
                }
            }
        });

        // Runs last, after both adapters and all listeners exist.
        bindBookDetail();
    }

    /**
     * A messageCodeAt event carries a BookDetail. The payload is handed to a UITask and read back
     * with getData, then the fragment rebinds.
     */
    @Override
    public void executeEvent(AppEvent event) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        super.executeEvent(event);
        if (event.getWhat() == SettingService.messageCodeAt) {
            postRunOnUi(new UITask(getActivity(), event.getData()) {
                @Override
                public void run() {
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                    bookDetailData = (BookDetail) getData();
                    bindBookDetail();
                }
            });
        }
    }

    /**
     * Flushes queued card page views first, then binds the detail into the chapter area, the
     * related list, the recommended list and the publication panel. A null detail only hides the
     * two book cards; the chapter area and publication panel keep their previous state and
     * dataReady is left unchanged.
     */
    private void bindBookDetail() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        // Runs before currentBook is replaced, so the related card's page view still carries the
        // previous book's unit.
        reportPendingPvs();

        BookDetail detail = bookDetailData;
        if (detail == null) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            userLikeLayout.setVisibility(View.GONE);
            everybodyLookLayout.setVisibility(View.GONE);
            return;
        }
        dataReady = true;
        // Cleared so items of the newly bound lists are logged as viewed again.
        if (exposedFriendIds != null) {
            exposedFriendIds.clear();
        }
        if (exposedEverybodyIds != null) {
            exposedEverybodyIds.clear();
        }
        currentBook = detail.getBook();
        // Online books load their first chapter through an asynchronous task; other books hide the
        // whole chapter area.
        if (currentBook.isOnLineBook()) {
            chapterTitleView.setVisibility(View.VISIBLE);
            chapterContentRootLayout.setVisibility(View.VISIBLE);
            // onSuccess passes the result, cast to ContentItem2, to showChapterContent.
            FirstChapterTask task = new FirstChapterTask(getActivity(), bookDetailData.getBook()) {
                @Override
                protected void onSuccess(Object o) throws Exception {
                    showChapterContent(((ContentItem2)o));
                }

                protected void showChapterContent(ContentItem2 item) throws Exception {
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                    // getTitle and getChapter below are read only after the superclass success
                    // handler has run.
                    super.onSuccess(item);
                    chapterTitleView.setText(getTitle());
                    // Each CR LF pair becomes <br> so that Html.fromHtml keeps the line breaks; a
                    // bare LF is not converted.
                    String content = item.getContent().replaceAll("\\r\\n", "<br>");
                    chapterContentView.setText(Html.fromHtml(content));
                    readNextLayout.setTag(getChapter());
                    // Height goes back to WRAP_CONTENT so the posted check measures the full text
                    // rather than a clip left by an earlier bind.
                    RelativeLayout.LayoutParams chapterLp = (RelativeLayout.LayoutParams) chapterContentView.getLayoutParams();
                    chapterLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    chapterContentView.setLayoutParams(chapterLp);
                    // Posted so the height is read after layout has applied the wrapped text.
                    chapterContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(System.currentTimeMillis()<0){
                                System.out.println(System.currentTimeMillis());
                            }
                            RelativeLayout.LayoutParams chapterLp = (RelativeLayout.LayoutParams) chapterContentView.getLayoutParams();
                            int contentHeight = chapterContentView.getHeight();
                            int screenHeight = SupperApplication.getScreenHeight();
                            // Example: on a 1920 px screen, 3000 px of text is clipped to 1920 and
                            // shows the display-all overlay with read-next hidden. 1200 px of text
                            // keeps its wrapped height and shows read-next.
                            if (contentHeight > screenHeight) {
                                if(System.currentTimeMillis()<0){
                                    System.out.println(System.currentTimeMillis());
                                }
                                chapterLp.height = screenHeight;
                                readNextLayout.setVisibility(View.GONE);
                                contentLayerLayout.setVisibility(View.VISIBLE);
                                chapterContentView.setLayoutParams(chapterLp);
                            } else {
                                chapterContentView.setLayoutParams(chapterLp);
                                contentLayerLayout.setVisibility(View.GONE);
                                readNextLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // After 100 ms, moves the scroll view back to the top once the chapter text
                    // has changed the page height.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(System.currentTimeMillis()<0){
                                System.out.println(System.currentTimeMillis());
                            }
                            scrollView.scrollTo(0, 0);
                        }
                    }, 100);
                }
            };
            task.execute();
        } else {
            chapterTitleView.setVisibility(View.GONE);
            chapterContentRootLayout.setVisibility(View.GONE);
        }

        // Each adapter is cleared and notified even when the new list is empty, so items from a
        // previous bind disappear.
        List<BookInfo> relateds = bookDetailData.getRelateds();
        relatedAdapter.clearItems();
        relatedAdapter.notifyDataSetChanged();
        if (relateds != null && relateds.size() > 0) {
            userLikeLayout.setVisibility(View.VISIBLE);
            showCartoonFlag(R.id.act_book_detail_user_like_tip_layout,
                    R.id.act_book_detail_user_like_cartoon_flag,
                    R.id.act_book_detail_user_like_tip_ind_flag
            );
            relatedList.setHorizontalScrollBarEnabled(false);
            for(BookInfo info : relateds) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                relatedAdapter.addItem(info, null);
            }
            relatedAdapter.notifyDataSetChanged();
            // Returns the horizontal list to its first item after it has been refilled.
            relatedList.smoothScrollToPosition(0);
        } else {
            userLikeLayout.setVisibility(View.GONE);
        }

        List<BookInfo> recommendList = bookDetailData.getRecommends();
        everybodyAdapter.clearItems();
        everybodyAdapter.notifyDataSetChanged();
        if (recommendList != null && recommendList.size() > 0) {
            everybodyLookLayout.setVisibility(View.VISIBLE);
            showCartoonFlag(R.id.act_book_detail_everybody_tip_layout,
                    R.id.act_book_detail_everybody_cartoon_flag,
                    R.id.act_book_detail_everybody_tip_ind_flag
                    );
            // Each BookInfo is copied into a Book, because onItemClick and trackEverybodyExposure
            // skip any item that is not a Book. Only the first tag and the first category are
            // kept.
            for(BookInfo info : recommendList) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                Book item = new Book();
                item.setBookID(info.getId());
                item.setBookTitle(info.getTitle());
                item.setBookAuthor(info.getAuthor());
                item.setBookCoverURL(info.getImg());
                item.setBookDesc(info.getDesc());
                item.setRequestId(info.getRequestId());
                item.setWritestatus(info.getWritingStatus());

                List<String> tags = info.getTags();
                if (tags != null && tags.size() > 0) {
                    item.setTags(tags.get(0));
                }
                List<String> categoryList = info.getCategories();
                if (categoryList != null && categoryList.size() > 0) {
                    item.setCategoryName(categoryList.get(0));
                }
                everybodyAdapter.addItem(item, null);
            }
            everybodyAdapter.notifyDataSetChanged();
        } else {
            everybodyLookLayout.setVisibility(View.GONE);
        }

        String pubInfo = bookDetailData.getCopyRightInfo();
        if (StringUtils.isEmptyV2(pubInfo)) {
            pubInfoLayout.setVisibility(View.GONE);
        } else {
            pubDescView.setText(pubInfo);
            pubInfoLayout.setVisibility(View.VISIBLE);
            pubInfoLayout.setOnClickListener(this);
            showCartoonFlag(R.id.act_book_detail_pub_info_flag,
                    R.id.act_book_detail_pub_info_cartoon_flag,
                    R.id.act_book_detail_pub_info_ind_flag
            );
        }
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if (v == pubInfoLayout) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            // The description's visibility is the expanded state. Expanding shows the text and
            // then rotates the arrow; collapsing starts the reverse rotation and hides the text.
            if (pubDescView.getVisibility() == View.GONE) {
                pubDescView.setVisibility(View.VISIBLE);
                expandPubDesc();
            } else {
                collapsePubDesc();
                pubDescView.setVisibility(View.GONE);
            }
        } else if (v == displayAllView) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            // Removes the screen-height clip by restoring WRAP_CONTENT, then swaps the overlay for
            // the read-next area.
            RelativeLayout.LayoutParams chapterLp = (RelativeLayout.LayoutParams) chapterContentView.getLayoutParams();
            chapterLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            chapterContentView.setLayoutParams(chapterLp);
            readNextLayout.setVisibility(View.VISIBLE);
            contentLayerLayout.setVisibility(View.GONE);
        } else if (v == readNextLayout) {
            Intent intent = null;
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            // The tag is a Chapter only after the first chapter has loaded; before that the reader
            // opens by book id alone, with a toast only in debug mode.
            if (readNextLayout.getTag() instanceof Chapter) {
                Chapter item = (Chapter) readNextLayout.getTag();
                intent = BookReadingActivityV2.createIntentByBookIdAndChapter(getActivity(), currentBook.getBookID(), false, item.getId(), item.getTmpChapterIndex());
            } else {
                if (AppConstants.isDebugModel()) {
                    ToastUtils.show(getActivity(), "下一章获取失败");
                }
                intent = BookReadingActivityV2.createIntentByBookId2(getActivity(), currentBook.getBookID());
            }
            startActivity(intent);
        }
    }

    /**
     * Handles only the recommended list. Opens the book's detail page with page-from code "025",
     * logs the click with DeviceReporter and sends platform and statistics events.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if (parent == everybodyLookList) {
            ListItem data = everybodyAdapter.getItem(position).getData();
            if(data instanceof Book == false) {
                return;
            }
            Book book = (Book) data;
            Intent intent = BookDetailsActivityV2.intentFromBookTag(getActivity(), book, BookDetailsActivityV2.class.getSimpleName());
            SupperActivity.putPageFrom(TaggedCode.create("025"), intent);
            startActivity(intent);
            // Builds channel prefix + "《" + title + "》"; for example, channelType 1 and title X
            // give "sx_《X》".
            String subTitle = book.getBookTitle() + "》";
            if(channelType == 2) {
                subTitle = "dg_《" + subTitle;
            } else {
                subTitle = "sx_《" + subTitle;
            }
            // A View action is always logged; Rec_click is logged in addition only for channel 2.
            DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.View, book.getRequestId());
            if(channelType == 2) {
                if(System.currentTimeMillis()<0){
                    System.out.println(System.currentTimeMillis());
                }
                DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.Rec_click, book.getRequestId());
            }
            reportEvent("Book_Detail_Everyone", subTitle);
            Map<String, Object> params = book.buildParamsMap();
            params.put("card_title", everybodyTitle);
            StatRecord r = buildEventParams(ActionType.click, "大家都在看_item", params);
            Analytics.addToDB(r);
        }
    }

    /**
     * Logs one view record for each related item on screen whose id has not been logged yet. It
     * returns early when the list is empty or when the logged-id count already equals the item
     * count.
     */
    private void trackFriendsExposure() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if(relatedAdapter == null || relatedAdapter.getItemCount() == 0) {
            return;
        }
        if(exposedFriendIds == null) {
            exposedFriendIds = new HashSet<>();
        }
        int itemAdapterCount = relatedAdapter.getItemCount();
        if(exposedFriendIds.size() == itemAdapterCount) {
            return;
        }
        LinearLayoutManager mgr = (LinearLayoutManager) relatedList.getLayoutManager();
        int visibleBegin = mgr.findFirstVisibleItemPosition();
        int visibleEnd = mgr.findLastVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 when nothing is laid out; with both ends at -1
        // this gives 0 to -1 and the loop does not run.
        if(visibleBegin < 0) {
            visibleBegin = 0;
        }
        int lastIndex = itemAdapterCount - 1;
        // Caps the range at the last adapter index. Example: 10 items with positions 3 to 6
        // visible check four entries, and only unseen ids are logged.
        if(visibleEnd >= lastIndex) {
            visibleEnd = lastIndex;
        }
        for(int i = visibleBegin; i <= visibleEnd; i++) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            Object data = relatedAdapter.getItem(i).getData();
            if(data instanceof BookInfo == false) {
                continue;
            }
            BookInfo info = (BookInfo) data;
            String bookId = info.getId();
            if(exposedFriendIds.contains(bookId) == false) {
                Map<String, Object> params = info.buildParamsMap();
                StatRecord r = buildEventParams(ActionType.view, "书友还关注_item", params);
                Analytics.addToDB(r);
                exposedFriendIds.add(bookId);
            }
        }
    }

    /**
     * Logs a view for the single recommended item at the estimated index. Out-of-range indexes are
     * ignored, and so is any item that is not a Book or was already logged.
     */
    private void trackEverybodyExposure(int index) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if(exposedEverybodyIds == null) {
            exposedEverybodyIds = new HashSet<>();
        }
        int count = everybodyAdapter.getCount();
        if(index < 0 || index >= count) {
            return;
        }
        if(exposedEverybodyIds.size() == count) {
            return;
        }
        ListItem data = everybodyAdapter.getItem(index).getData();
        if(data instanceof Book == false) {
            return;
        }
        Book book = (Book) data;
        String bookId = book.getBookID();
        if(exposedEverybodyIds.contains(bookId)) {
            return;
        }
        Map<String, Object> params = book.buildParamsMap();
        StatRecord r = buildEventParams(ActionType.view, "大家都在看_item", params);
        Analytics.addToDB(r);
        exposedEverybodyIds.add(bookId);
    }

    /**
     * Fills a new StatRecord with the detail page id, the parent page from getSourceAddress, the
     * tab parameters, the action name and the target. A non-null params object is serialized to
     * JSON with the shared Gson instance.
     */
    private StatRecord buildEventParams(ActionType type, String target, Object params) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        StatRecord r = StatRecord.getNewInstance();
        r.setPage(PageId.xiang_qing.name());
        r.setParentPage(getSourceAddress());
        r.addParamForPage(getTabParams());
        if(params != null) {
            String jsonStr = JsonUtil.getGson().toJson(params);
            r.setActionParams(jsonStr);
        }
        r.setAction(type.name());
        r.setTarget(target);
        return r;
    }

    /**
     * The key serves both as the event name and as the single map key, paired with value.
     */
    protected void reportEvent(String key, String value) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        PlatformHelper.trackEventWithParams(getActivity(), key, hashMap);
    }

    private void reportClick(String subTitle) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        String bookType = PlatformHelper.getBookTypeSuffix(currentBook);
        String eventValue = subTitle + bookType;
        reportEvent("Book_Detail_Click", eventValue);
    }

    /**
     * Rotates the indicator from 0 to 180 degrees over 350 ms. When the rotation ends, it scrolls
     * down on the next frame, once the newly visible description has a measured height.
     */
    private void expandPubDesc() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if (expandAnimator == null) {
            expandAnimator = ObjectAnimator.ofFloat(pubIndicatorView, "rotation", 0, 180);
            expandAnimator.setDuration(350);
            expandAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                    pubDescView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if(System.currentTimeMillis()<0){
                                System.out.println(System.currentTimeMillis());
                            }
                            // Removed on its first call, so it scrolls once per expansion; a new
                            // listener is added at the end of each expand animation.
                            pubDescView.getViewTreeObserver().removeOnPreDrawListener(this);
                            int descHeight = pubDescView.getHeight();
                            int scrollHeight = scrollView.getHeight();
                            // The distance is the description height plus a full viewport, which
                            // pushes the scroll view toward the end of its content.
                            scrollView.smoothScrollBy(0, scrollHeight + descHeight);
                            // Returning true lets the pending frame draw.
                            return true;
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if(System.currentTimeMillis()<0){
                        System.out.println(System.currentTimeMillis());
                    }
                }
            });
        }
        expandAnimator.start();
    }

    /**
     * Rotates the indicator back from 180 to 0 degrees; unlike the expand animation it does no
     * scrolling.
     */
    private void collapsePubDesc() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        if (collapseAnimator == null) {
            collapseAnimator = ObjectAnimator.ofFloat(pubIndicatorView, "rotation", 180.0f, 0.0f);
            collapseAnimator.setDuration(350);
        }
        collapseAnimator.start();
    }

    /**
     * Releases both adapters, then flushes card names queued during this view's life so they are
     * still reported.
     */
    @Override
    public void onDestroyView() {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroyView();
        if (relatedAdapter != null) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            relatedAdapter.release();
        }
        if (everybodyAdapter != null) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            everybodyAdapter.destory();
        }
        reportPendingPvs();
    }

    /**
     * Shows the card's cartoon flag only when currentBook is set and is a cartoon book;
     * bindBookDetail calls this after assigning currentBook.
     */
    private void showCartoonFlag(int layoutId, int flagId, int indicatorId) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        rootView.findViewById(layoutId);
        View cartoonFlag = rootView.findViewById(flagId);
        rootView.findViewById(indicatorId);
        if (currentBook != null && currentBook.isCartoonBook()) {
            cartoonFlag.setVisibility(View.VISIBLE);
        } else {
            cartoonFlag.setVisibility(View.GONE);
        }
    }

    /**
     * For each queued card, sends a page view specific to that card, a generic card page view and
     * a view StatRecord with target cardName + "_card", then empties the queue. Example: with the
     * recommended and related cards queued, two of each are sent.
     */
    private void reportPendingPvs() {
        if(pendingCardNames == null || pendingCardNames.size() <= 0) {
            return;
        }
        // The recommended card's page view carries the channel instead of a book value: "dg" for
        // channelType 2, otherwise "sx".
        String channel = "sx";
        if(channelType == 2) {
            channel = "dg";
        }
        for(String cardName : pendingCardNames) {
            if(System.currentTimeMillis()<0){
                System.out.println(System.currentTimeMillis());
            }
            Map<String, Object> params = new HashMap<>();
            if(everybodyTitle.equals(cardName)) {
                reportPageView("Book_Detail_Everyone_PV", channel);
            } else if(friendsTitle.equals(cardName)) {
                // The related card's page view carries currentBook's unit, so it depends on a book
                // having been bound before the flush.
                reportPageView("Book_Detail_Friends_PV", currentBook.getUnit3ByBookType());
            } else if(relatedTitle.equals(cardName)) {
                reportPageView("Book_Detail_List_PV", listId);
                params.put("series_id", seriesId);
            }
            reportCardPv(cardName);
            // Each record's params hold the card name; the related-list card also adds series_id.
            params.put("卡片名称", cardName);
            StatRecord record = buildEventParams(ActionType.view, cardName + "_card", params);
            Analytics.addToDB(record);
        }
        pendingCardNames.clear();
    }

    /**
     * Generic page view sent once per flushed card, with the card name as its value.
     */
    private void reportCardPv(String cardName) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        reportPageView("Book_Detail_Card_PV", cardName);
    }

    /**
     * Sends the same single-entry shape as reportEvent, where the key is both the event name and
     * the map key.
     */
    protected void reportPageView(String key, String value) {
        if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        PlatformHelper.trackEventWithParams(getActivity(), key, hashMap);
    }
}
