/*
 * Shows a swipeable stack of recommended books that are fetched in date-bounded batches, and turns
 * each swipe or button press into either a shelf add or a dismissal, plus analytics records.
 * onCreate builds the card view and background, then loadRecommendBooks appends each batch to
 * books and hands it to showBooks. onCardSwiped advances currentIndex through that list, decides
 * like or dislike from the direction onCardSwiping recorded in swipeDirections, and fetches more
 * when few cards remain. The flags loading, endReached, liked and disliked and the shared
 * bookIdMap tie these callbacks together. Tapping a card opens the book and keeps its id so
 * onResume can check whether it was shelved meanwhile.
 */
package com.kk.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;
import app.stats.TaggedCode;

import com.app.R;
import com.kk.adapter.CardStackAdapter;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.BookItem4;
import com.zalratec.model.Book;
import com.zalratec.model.BookListResult;
import com.zalratec.model.EmptyRecommendCardItem;
import com.zalratec.model.ItemRecommendCardItem;
import com.zalratec.model.LandTarget;
import com.app.task.LoadAllBookIdFromDB;
import com.app.task.AddBookByUrlTask;
import com.app.task.FilterNewBooksTask;
import com.app.task.PendingRecordTask;
import com.app.util.BlurUtils;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.widget.cardview.BaseCardItem;
import com.kk.widget.cardview.StackCardsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DateUtils;
import app.util.FileUtil2;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class BookShelfRecommendActivityV2 extends SupperActivity implements View.OnClickListener, StackCardsView.OnCardSwipedListener {

    @InjectView(R.id.id_bf_recommend_close_iv)
    ImageView closeButton;

    @InjectView(R.id.act_bf_recommend_view)
    StackCardsView cardsView;

    @InjectView(R.id.id_bg_recommend_top_layout)
    RelativeLayout topLayout;


    @InjectView(R.id.id_bf_recommend_looked_tv)
    TextView lookedCount;

    @InjectView(R.id.act_bf_commend_del)
    TextView deleteButton;

    @InjectView(R.id.act_bf_commend_del_tips)
    TextView deleteTips;

    @InjectView(R.id.act_bf_commend_collect)
    TextView collectButton;

    @InjectView(R.id.act_bf_commend_collect_tips)
    TextView collectTips;

    @InjectView(R.id.act_bf_recommend_bottom)
    LinearLayout bottomLayout;

    @InjectView(R.id.id_bf_recommend_looked_layout)
    LinearLayout lookedLayout;

    @InjectView(R.id.id_bg_recommend_top_title)
    TextView topTitle;

    @InjectView(R.id.id_bg_recommend_top_title_time)
    TextView topTitleTime;

    @InjectView(R.id.id_bg_recommend_bg_iv)
    ImageView backgroundImage;

    @InjectView(R.id.id_bf_recommend_today_add_layout)
    RelativeLayout todayAddLayout;

    @InjectView(R.id.id_bf_recommend_today_add_tv)
    TextView todayAddText;

    /**
     * Shown in todayAddText by showTodayCount; set from the day's records at startup and raised by
     * one per successful add.
     */
    private int todayCount = 0;//今日新增数目

    /**
     * Created in setUpCards, so it must run before any batch or end card is shown.
     */
    private CardStackAdapter adapter;
    /**
     * Every book received so far, in arrival order; currentIndex and bookIndexMap index into this
     * list, and cards are never removed from it while the page lives.
     */
    private final List<BookItem4> books = new ArrayList<>();
    /**
     * Guard against overlapping batch requests; set before a FilterNewBooksTask starts and cleared
     * in its onFinally or before a chained retry.
     */
    private boolean loading;
    /**
     * Ids of books already on the shelf, filled from the fetch task or the pending-book check;
     * onCardSwiped reads it through getShelfBookIdMap.
     */
    private Map<String, String> bookIdMap;

    /**
     * A new batch is requested once this many or fewer unseen books remain; for example, with 10
     * books and currentIndex 7, 10 - 7 = 3 triggers a fetch.
     */
    private static final int PREFETCH_COUNT = 3;
    private static final String END_TIPS = "没有更多了哟~";
    private static final String LOAD_ERROR_TIPS = "数据获取异常,请稍后再试";

    /**
     * Only advanced while the server says more data exists, so after the final batch it keeps the
     * previous boundary.
     */
    private String lastDate; // 用作向服务器请求新数据的分界点

    /**
     * Once true, no more batches are requested and the stack ends with the empty card.
     */
    private boolean endReached;//没有数据展示一种 卡片 再下滑就关闭页面
    /**
     * Maps a book id to its position in books; a repeated id keeps only its latest position,
     * because HashMap.put overwrites.
     */
    private Map<String, Integer> bookIndexMap = new HashMap<>();

    /**
     * Reacts to a tap only when the tapped book is the top card, so taps on cards lower in the
     * stack are ignored.
     */
    private ItemRecommendCardItem.CardItemClickListener cardClickListener = new ItemRecommendCardItem.CardItemClickListener() {
        @Override
        public void onCardItemClick(String bookId, String title, int position) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            // Item 0 is the card currently on top of the stack.
            BaseCardItem cardI = adapter.getItem(0);
            if (cardI == null) {return;}
            if (cardI instanceof ItemRecommendCardItem) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                final ItemRecommendCardItem cardItem = (ItemRecommendCardItem) cardI;
                if (!bookId.equals(cardItem.getBookId())) {
                    return;
                }
                // Remembered so that checkPendingBookOnShelf can see, on return, whether the book
                // was shelved from the opened page.
                pendingBookId = bookId;
                reportCardView("Today_Card_Read", cardItem.getTime(), title, cardItem.getSubscript());
                LandTarget target = new LandTarget();
                target.setLandType(30);
                target.setParam1(bookId);
                target.setParamCount(1);
                // A progress dialog covers the load; errors are shown as a toast with the message
                // from the router.
                LandingRouter.openWithCallback(BookShelfRecommendActivityV2.this, target, new LandingRouter.LoadCallback() {
                    @Override
                    public void onLoadStart() {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        showProgressDialog("正在处理...");
                    }

                    @Override
                    public void onLoadError(String msg) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        ToastUtils.show(BookShelfRecommendActivityV2.this, msg);
                    }

                    @Override
                    public void onLoadEnd() {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        closeProgressDialog();
                    }
                });
                // Logged after the open request is issued, whatever its outcome.
                Analytics.addToDB(buildStat(ActionType.click, "书籍_item", cardItem.buildParamsMap()));
            }
        }

    };

    /**
     * The title extra becomes the top title in setUpCards.
     */
    public static Intent createIntent(Context context, String activity) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The activity argument holds the title text that setUpCards shows, not an activity name.
        Intent intent = new Intent(context, BookShelfRecommendActivityV2.class);
        intent.putExtra("title", activity);
        return intent;
    }


    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_bf_recommend;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // Must precede loadRecommendBooks, because the first batch is handed to the adapter
        // created here.
        setUpCards();
        Analytics.addToDB(buildStat(ActionType.view, PageId.page_self.name(), null).addPageHistoryMap(getBehaviorPathMap()));
        // An empty date asks for the first batch, and the blocking progress dialog is shown only
        // for this initial load.
        loadRecommendBooks("", true);
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onResume();
        // Applied on every resume so the full-screen flags are set again whenever the page returns
        // to the front.
        this.enterImmersiveMode();
        this.checkPendingBookOnShelf();
    }

    private String pendingBookId;
    /**
     * Runs on each resume, but does nothing unless a card was tapped since the last check.
     */
    private void checkPendingBookOnShelf() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (StringUtils.isEmptyV2(pendingBookId)) {
            return;
        }
        // Loads the shelf ids; if the opened book is now among them, the top card is removed after
        // 500 ms in the direction the swipe handling treats as a like, and today's count rises by
        // one.
        new LoadAllBookIdFromDB(this, pendingBookId) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleBookIds((Map<String, String>) t);
            }

            @Override
            protected boolean isOpened() {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // Clearing the id here stops a later resume from repeating the check.
                pendingBookId = "";
            }

            protected void handleBookIds(Map<String, String> map) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(map);
                // Replaces the shelf map, so onCardSwiped later sees this book as already shelved
                // and does not add it twice.
                bookIdMap = map;
                if (bookIdMap.containsKey(pendingBookId)) {
                    collectButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() < 0) {
                                System.out.println(System.currentTimeMillis());
                            }
                            cardsView.removeCover(2);
                            todayCount++;
                            showTodayCount();
                        }
                    }, 500);
                }
            }
        }.execute();
    }


    private void setUpCards() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Reports one page view per creation, then wires the title, adapter, listeners, background
        // and today's count.
        PlatformHelper.trackEventName("Today_PV");
        String title = getIntent().getStringExtra("title");
        topTitle.setText(title);
        adapter = new CardStackAdapter();
        cardsView.setAdapter(adapter);
        closeButton.setOnClickListener(this);
        // This activity receives both the per-frame swiping callbacks and the completed-swipe
        // callback.
        cardsView.addOnCardSwipedListener(this);
        deleteButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        todayAddLayout.setOnClickListener(this);
        this.loadBlurredBackground();
        loadTodayAddedCount();
    }

    /**
     * 更新今日新增数目
     */
    private void loadTodayAddedCount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Today's date in yyyy-MM-dd selects the records counted; an empty or null result leaves
        // todayCount at zero.
        String now = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
        new PendingRecordTask(this, now) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleBooks((List<Book>) t);
            }

            protected void handleBooks(List<Book> books) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(books);
                if (books == null || books.size() == 0) {
                    return;
                }
                todayCount = books.size();
                showTodayCount();
            }
        }.execute();
    }


    private void showTodayCount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A zero count leaves the text as the layout or an earlier call set it.
        if (this.todayCount != 0) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            this.todayAddText.setText(String.format("%d", this.todayCount));
        }
    }

    /**
     * 加载模糊背景图,没有图片时使用黑色背景
     */
    private void loadBlurredBackground() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The image is the temporary file written by BookShelfFragment; without it the background
        // falls back to black at once.
        final String path = BookShelfFragment.getTempImagePath();
        if (!FileUtil2.fileExist(path)) {
            this.backgroundImage.setBackgroundColor(Color.BLACK);
            return;
        }

        new BaseRoboAsyncTask(this) {

            @Override
            protected Object run() throws Exception {
                return loadBlurredBitmap();
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                applyBitmap((Bitmap) t);
            }


            protected Bitmap loadBlurredBitmap() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // inSampleSize 4 decodes at a quarter of each dimension, a sixteenth of the
                // pixels, before the blur with radius 20.
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
                return BlurUtils.blurBitmap(BookShelfRecommendActivityV2.this, 20f, bitmap);
            }

            protected void applyBitmap(Bitmap bitmap) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(bitmap);
                // A null result keeps the current background instead of clearing it.
                if (bitmap != null) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    backgroundImage.setImageBitmap(bitmap);
                }
            }

            @Override
            protected boolean isOpened() {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // Any decode or blur failure leaves a black background, as when the file is
                // missing.
                backgroundImage.setBackgroundColor(Color.BLACK);
            }
        }.execute();
    }


    private void loadRecommendBooks(final String date, final boolean showLoading) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Requests made while one is running are dropped; onCardSwiped calls again on later swipes
        // while books stay low.
        if (this.loading) {
            return;
        }
        this.loading = true;
        new FilterNewBooksTask(this, date) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((BookListResult) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                if (showLoading) {
                    showProgressDialog("正在加载数据...");
                }
            }


            protected void handleResult(BookListResult result) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(result);
                // The fetch task also supplies the shelf ids, refreshed on every successful batch.
                bookIdMap = this.getBookIdMap();
                if (result == null) {
                    return;
                }

                List<BookItem4> books = result.getBooks();
                // An empty batch either ends the stack or, when not final, moves lastDate forward
                // and asks again without the dialog.
                if(books == null || books.size() == 0){
                    if(result.isEnd()){
                        // An empty final batch marks the end and shows the end card.
                        endReached = true;
                        showEndCard(END_TIPS);
                    }else{
                        // 本批次为空,继续请求下一批
                        loading = false;
                        lastDate = result.getLastDate();
                        // Posted to the main thread so the next request starts after this callback
                        // returns rather than inside it.
                        closeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                loadRecommendBooks(lastDate, false);
                            }
                        });
                    }
                    return;
                }

                // Each book is appended and indexed before the cards are built, because showBooks
                // reads bookIndexMap for each card.
                for (int i = 0; i < books.size(); i++) {
                    BookItem4 item = books.get(i);
                    BookShelfRecommendActivityV2.this.books.add(item);
                    BookShelfRecommendActivityV2.this.bookIndexMap.put(item.getBookId(), BookShelfRecommendActivityV2.this.books.size() - 1);
                }
                showBooks(books);
                if(!result.isEnd()){
                    lastDate = result.getLastDate();
                }
                // A non-empty final batch is still shown, with the end card set after it.
                endReached = result.isEnd();
                if(endReached){
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    showEndCard(END_TIPS);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // When the task's getTime() is empty, the page shows the error card and hides all
                // header and button areas; otherwise the current cards stay.
                if (StringUtils.isEmptyV2(getTime())) {
                    showEndCard(LOAD_ERROR_TIPS);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    lookedLayout.setVisibility(View.INVISIBLE);
                    topTitle.setVisibility(View.INVISIBLE);
                    topTitleTime.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // Cleared in every outcome so later swipes may request again.
                loading = false;
                if (showLoading) {
                    closeProgressDialog();
                }
            }
        }.execute();
    }

    /**
     * Never returns null: an empty map is created on first use if no task has filled it yet.
     */
    public Map<String, String> getShelfBookIdMap() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (this.bookIdMap == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            this.bookIdMap = new HashMap<>();
        }
        return this.bookIdMap;
    }

    /**
     * Gives the adapter a single empty card whose button opens the main screen on tab 0.
     */
    private void showEndCard(String tips) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        List<BaseCardItem> items = new ArrayList<>();
        EmptyRecommendCardItem emptyCard = new EmptyRecommendCardItem(this, tips, new EmptyRecommendCardItem.ReturnBookShelfListener() {
            @Override
            public void onReturnBookShelf() {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                startActivity(MainActivityV2.newIntentWithTab(BookShelfRecommendActivityV2.this, 0));
            }
        });
        items.add(emptyCard);
        adapter.setItems(items);
    }

    /**
     * Builds one card per book in the batch, each tagged with its position in books so swipes can
     * be traced back to it.
     */
    private void showBooks(List<BookItem4> books) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        List<BaseCardItem> cards = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            BookItem4 book = books.get(i);
            ItemRecommendCardItem card = new ItemRecommendCardItem(this,
                    book.getBookId(),
                    book.getTitle(),
                    book.getReadPeopleCount(),
                    book.getBookCover(),
                    book.getBookName(),
                    book.getRecommendTxt(),
                    book.getSubscript(),
                    book.getCategories(),
                    book.getTags(),
                    book.getExpire(),
                    book.getBookScore(),
                    book.getRequestId(),
                    cardClickListener);
            card.setTime(book.getTime());
            // Reads the position stored by handleResult; a book missing from bookIndexMap would
            // fail here when the null Integer is unboxed.
            card.setIndex(bookIndexMap.get(book.getBookId()));
            card.dismissDir = 15;
            card.fastDismissAllowed = true;
            cards.add(card);
        }

        BookItem4 firstBook = books.get(0);
        // The header is filled from the batch's first book only when the stack was empty, meaning
        // this batch supplies the top card.
        if (adapter.getCount() == 0) {
            lookedCount.setText(firstBook.getReadPeopleCount() + " ");
            // A non-empty time marks a book from an earlier day, so the title switches and the
            // date appears.
            if (StringUtils.isNotEmptyV2(firstBook.getTime())) {
                topTitle.setText("往日必读");
                topTitleTime.setText(firstBook.getTime());
                topTitleTime.setVisibility(View.VISIBLE);
            }
            reportCardView("Today_Card_PV", firstBook.getTime(), firstBook.getTitle(), firstBook.getSubscript());
            Analytics.addToDB(buildStat(ActionType.view, "书籍_item", firstBook.buildParamsMap()));
        }

        adapter.setItems(cards);
    }

    /**
     * 卡片事件统计
     */
    private void reportCardView(String eventKey,String time,String title,int subscript){
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The title is wrapped in double angle brackets, with a prefix when time is set, and the
        // subscript tip is appended when there is one; for a dated book with tip T this gives
        // 往_<<title>>_T.
        String bookTip = StringUtils.isEmptyV2(time)?("<<" + title + ">>"):("往_<<" + title + ">>");
        String position_s = ItemRecommendCardItem.getTopTipsBySubscript(subscript);
        if(StringUtils.isNotEmptyV2(position_s)){
            bookTip = bookTip + "_" + position_s;
        }
        PlatformHelper.trackEventWithParam(eventKey,bookTip);
    }

    /**
     * Counts every completed swipe, including the end card, and is never reset.
     */
    private int viewedCount = 0;

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onPause();
        // Because the count is never reset, each pause reports the running total since creation.
        if(viewedCount != 0){
            PlatformHelper.trackEventWithParam("Today_Card_PV_Count",""+viewedCount);
        }
    }

    /**
     * 从零标记
     */
    private int currentIndex = 0;

    /**
     * Removes the top card, moves the header to the next book, records like or dislike for the
     * card just swiped, handles the end of the stack and prefetches.
     */
    @Override
    public void onCardSwiped(int direction) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // For example, with five books the first swipe makes currentIndex 1, the header shows
        // books[1], and the like or dislike decision concerns books[0].
        viewedCount++;

        adapter.removeItem(0);

        currentIndex++;

        // Past the last book (for instance when the end card becomes top) the header is left
        // unchanged.
        if (currentIndex < books.size()) {
            BookItem4 book4 = books.get(currentIndex);

            if (StringUtils.isNotEmptyV2(book4.getTime())) {
                topTitle.setText("往日必读");
                topTitleTime.setText(book4.getTime());
                topTitleTime.setVisibility(View.VISIBLE);
            }

            this.lookedCount.setText(books.get(currentIndex).getReadPeopleCount() + " ");

            reportCardView("Today_Card_PV",book4.getTime(),book4.getTitle(),book4.getSubscript());

            Analytics.addToDB(buildStat(ActionType.view, "书籍_item", books.get(currentIndex).buildParamsMap()));
        }

        /**加入或不加入标记*/
        boolean addBook = false;
        // Direction 2 or 4 counts as a like; a card with no recorded direction reads 0 from the
        // SparseIntArray and is treated as a dislike.
        if(currentIndex <= books.size()){
            int swipedDirection = swipeDirections.get(currentIndex - 1);

            if (swipedDirection == 2 || swipedDirection == 4) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                addBook = true;
            }
        }
        final int index = currentIndex - 1;
        if (addBook) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            if (index >= 0 && books.size() > 0) {
                BookItem4 abook = books.get(index);
                // Adds only books not already on the shelf; the slide statistics are skipped when
                // the collect button started this removal, because reportLikeChoice already logged
                // it.
                if (!getShelfBookIdMap().containsKey(books.get(index).getBookId())) {
                    if(!liked){
                        Analytics.addToDB(buildStat(ActionType.click, "加入书架_slip", abook.buildParamsMap()));
                        reportCardView("Today_Book_Like_Slide", abook.getTime(), abook.getTitle(), abook.getSubscript());
                    }
                    addBookToShelf(abook.getBookId());
                }
                // Reset whether or not the add happened, so the next card starts with no button
                // flag.
                liked = false;
            }
        } else {
            if (index < books.size() && index >= 0 && books.size() > 0) {
                BookItem4 cBook4 = books.get(index);
                // Same suppression for the delete button, which has already logged its own
                // statistics.
                if (!disliked) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    Analytics.addToDB(buildStat(ActionType.click, "不感兴趣_slip", cBook4.buildParamsMap()));
                    reportCardView("Today_Book_Dislike_Slide", cBook4.getTime(), cBook4.getTitle(), cBook4.getSubscript());
                }
                disliked = false;
            }
        }

        // With five books and no more data, the fifth swipe makes currentIndex 5 and hides the
        // header and buttons; swiping the end card makes it 6 and closes the page unless a request
        // is still running.
        if (currentIndex == books.size() && endReached) {
            lookedLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
        } else {
            if (currentIndex > books.size() && !loading) {
                finish();
            }
        }
        // Whichever button is not fully opaque was dimmed during the swipe and is brought back to
        // full alpha.
        animateButtons(collectButton.getAlpha() == 1.0f);

        // Prefetch check; the loading guard in loadRecommendBooks prevents duplicate requests from
        // consecutive swipes.
        if (books.size() - currentIndex <= PREFETCH_COUNT && !endReached) {
            loadRecommendBooks(lastDate, false);
        }
    }

    /**
     * Fades the chosen button from 0.5 to 1.0 over 50 ms; 0.5 is the lowest alpha onCardSwiping
     * gives it.
     */
    private void animateButtons(final boolean isDelete) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        collectButton.clearAnimation();
        deleteButton.clearAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        animator.setDuration(50);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                float alpha = (float) animation.getAnimatedValue();
                if (isDelete) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    deleteButton.setAlpha(alpha);
                } else {
                    collectButton.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * 方向标记
     */
    private SparseIntArray swipeDirections = new SparseIntArray();

    /**
     * 滑动中控制淡入淡出标签
     */
    @Override
    public void onCardSwiping(View view, float delta, int direction) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Only recommendation cards carry this tag, so the end card never changes button alphas or
        // recorded directions.
        if (view.getTag() instanceof ItemRecommendCardItem.CardItemTag) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            ItemRecommendCardItem.CardItemTag tag = (ItemRecommendCardItem.CardItemTag) view.getTag();
            // Rewritten on every frame, so onCardSwiped sees the last direction reported before
            // the card left.
            swipeDirections.put(tag.dataIndex, direction); //记录每张卡片的滑动方向

            // A positive delta fades in the matching card icon and dims the opposite button; for
            // example, delta 0.4 in direction 1 gives the del icon 0.4 and the collect button 1 -
            // 0.2 = 0.8.
            if (delta > 0) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                switch (direction) {
                    case 1:
                        deleteButton.setAlpha(1.0f);
                        collectButton.setAlpha(1.0f - delta * 0.5f);
                        tag.ivLove.setAlpha(0.0f);
                        tag.ivDel.setAlpha(delta);
                        break;
                    case 2:
                        deleteButton.setAlpha(1.0f - delta * 0.5f);
                        collectButton.setAlpha(1.0f);
                        tag.ivLove.setAlpha(delta);
                        tag.ivDel.setAlpha(0.0f);
                        break;
                    case 4:
                        deleteButton.setAlpha(1.0f - delta * 0.5f);
                        collectButton.setAlpha(1.0f);
                        tag.ivLove.setAlpha(delta);
                        tag.ivDel.setAlpha(0.0f);
                        break;
                    case 8:
                        deleteButton.setAlpha(1.0f);
                        collectButton.setAlpha(1.0f - delta * 0.5f);
                        tag.ivLove.setAlpha(0.0f);
                        tag.ivDel.setAlpha(delta);
                        break;
                }
            } else { //为0或者负数的时候
                // Dragging back to zero or below resets both icons and both buttons.
                tag.ivLove.setAlpha(0f);
                tag.ivDel.setAlpha(0f);
                collectButton.setAlpha(1.0f);
                deleteButton.setAlpha(1.0f);
            }


        }
    }

    /**
     * Set by the collect or delete button just before it removes the top card, and cleared by
     * onCardSwiped once that swipe is handled.
     */
    private boolean liked;
    private boolean disliked;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (v == closeButton) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            finish();
        } else if (v == deleteButton) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // The statistics are logged before removeCover, while the card being dismissed is
            // still item 0.
            disliked = true;
            reportLikeChoice(false);
            cardsView.removeCover(1);
            // The guide tip is stored as shown only when its 3-second hide runs, so leaving the
            // page earlier lets it appear again next time.
            if (!PreferenceStore.isBfrGuideTipsShown(1)) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                deleteTips.setVisibility(View.VISIBLE);
                deleteTips.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        deleteTips.setVisibility(View.INVISIBLE);
                        PreferenceStore.setBfrGuideTipsShown(1);
                    }
                }, 3000);
            }

        } else if (v == collectButton) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            liked = true;
            reportLikeChoice(true);
            // Removes the top card in direction 2, which onCardSwiped treats as a like once the
            // direction is recorded.
            cardsView.removeCover(2);
            if (!PreferenceStore.isBfrGuideTipsShown(2)) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                collectTips.setVisibility(View.VISIBLE);
                collectTips.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        collectTips.setVisibility(View.INVISIBLE);
                        PreferenceStore.setBfrGuideTipsShown(2);
                    }
                }, 3000);
            }
        } else if (v == this.todayAddLayout) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            Analytics.addToDB(buildStat(ActionType.click, "今日已加入书架_button", null));
            // Opens the list of books added today.
            this.startActivity(BookShelfRecommendAddActivityV2.createIntent(this));
        }
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroy();
        // Unregisters this activity from the card view and drops the cached books.
        cardsView.removeOnCardSwipedListener(this);

        books.clear();
    }


    private void addBookToShelf(String bookId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // On success the returned name is shown as a toast and the shelf fragment is told to
        // reload; today's count rises only when the task reports a book.
        new AddBookByUrlTask(this, bookId, true) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                recordAddedBook((String) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                showProgressDialog("正在处理...");
            }

            protected void recordAddedBook(String bookName) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(bookName);
                ToastUtils.show(getContext(), bookName);
                BookShelfFragment.noticeReloadBookFragmentData();
                if (getBook() != null) {
                    todayCount++;
                    showTodayCount();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // The dialog opened in onPreExecute is closed whatever the result.
                closeProgressDialog();
            }
        }.setBookSF(TaggedCode.create("005")).execute();
    }


    /**
     * @param good 是否喜欢
     */
    private void reportLikeChoice(boolean good) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // Any failure while reading the top card or logging is swallowed, so the button still
            // removes the card.
            BaseCardItem cardItem = adapter.getItem(0);
            if (cardItem instanceof ItemRecommendCardItem) {
                ItemRecommendCardItem ic = (ItemRecommendCardItem) adapter.getItem(0);
                if(good){
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    Analytics.addToDB(buildStat(ActionType.click, "加入书架_button", ic.buildParamsMap()));
                    reportCardView("Today_Book_Like", ic.getTime(), ic.getTitle(), ic.getSubscript());
                }else {
                    reportCardView("Today_Book_Dislike", ic.getTime(), ic.getTitle(), ic.getSubscript());
                    Analytics.addToDB(buildStat(ActionType.click, "不感兴趣_button", ic.buildParamsMap()));
                }
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
//            ignore.
        }
    }

    protected void enterImmersiveMode() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Between Honeycomb (exclusive) and KitKat a single legacy flag is set; from KitKat on the
        // sticky immersive flags hide the status and navigation bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private StatRecord buildStat(ActionType action, String target, Map<String, Object> data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Every record is filed under this page, with the caller's parameters added only when a
        // map is given.
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.jin_ri_bi_du.name());
        if (data != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            statRecord.addParamForAction(data);
        }
        statRecord.setParentPage(getPageWithParams());
        statRecord.setAction(action.name());
        statRecord.setTarget(target);
        return statRecord;
    }

}
