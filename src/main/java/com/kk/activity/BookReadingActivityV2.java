package com.kk.activity;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.inject.Inject;
import com.app.R;
import com.kk.adapter.FontThemeAdapter;
import com.kk.adapter.GlobalSearchAdapter;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.reader.core.ReaderStyle;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.app.db.PageInfoRecordDao;
import com.app.db.ReadRecordDao;
import com.app.db.ReadStyleDao;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.Book;
import com.zalratec.model.BookAd;
import com.zalratec.model.Chapter;
import com.zalratec.model.TouchInterceptor;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.widget.BatteryView;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.impl.ADBaseImpl;
import ebook.ChapterListener;
import app.flags.ExistStatus;
import app.flags.LoadState;
import app.stats.Analytics;
import app.event.ActionType;
import app.event.PageId;
import app.util.JsonUtil;
import util.StringUtils;
import app.recharge.VipDiscount;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.inject.InjectView;

/**
 * 阅读页
 */
public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        ChapterListener, ErrorHandler, ReaderEventListener {
    public static final String SEL_INDEX_KEY = "WHAT_SEL_INDEX";
    public static final String START_CHAPTER_ID_INDEX_KEY = "start_chapter_id_index";

    public static final String READER_BOTTOM_BANNER_LABEL = "阅读页底部banner";
    public static final String FREE_READ_VIDEO_LABEL = "看激励视频领取阅读时长";
    private static final String tagBookReading = "BookReadingActivityNew";


    /**
     * 章节末尾
     */
    public static final String chapterEndMarker = "章节末尾";
    public static final String chapterContentLabel = "章节内容";
    public static final String EMPTY = "阅读菜单";

    private static final String WATCH_AD_FREE_READ_LABEL = "看广告免费读";
    private static final String INTERSTITIAL_AD_LABEL = "插屏广告";
    private static final String actionNormalDefault = "ACTION_NORMAL_DEFAULT";
    private static final String actionOpenIn = "ACTION_OPEN_IN";
    private static final String tagFilterAction = "TAG_FILTER_ACTION";
    /**
     * Registered error handlers. They are shared by every instance of this activity, and every
     * read or write goes through listenersLock.
     */
    private static List<ErrorHandler> listeners = new ArrayList<ErrorHandler>();
    private static final Object listenersLock = new Object();
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());
    /**
     * Volatile so that a style set on one thread is seen by every reader instance without locking.
     */
    private static volatile ReaderStyle readStyle = null;
    private static List<BookChapter> chapterList = null;
    private static int lastSelIndex = -100;
    private static String currentBookId = "";
    private static volatile HashMap<String, String> buyHistoryMap = null;
    private static final Object dataLock = new Object();

    private static volatile ADRunnable chapterAd = null;

    private static long countdownMillis = 0;
    @InjectView(R.id.layout_reader_bottom_menu_title)
    TextView bottomMenuTitle;
    @InjectView(R.id.layout_reader_progress_chapter_pre)
    View chapterPreView;
    @InjectView(R.id.layout_reader_progress_chapter_next)
    View chapterNextView;
    @InjectView(R.id.layout_reader_progress_seekbar_day)
    SeekBar daySeekBar;
    @InjectView(R.id.layout_reader_progress_seekbar_night)
    SeekBar nightProgressSeekBar;
    @InjectView(R.id.act_book_reading_battery_tv)
    BatteryView batteryView;
    @InjectView(R.id.act_book_reading_cur_time_tv)
    TextView curTimeView;
    @InjectView(R.id.act_book_reading_grobal_progress_tv)
    TextView globalProgressText;
    @InjectView(R.id.layout_reader_bottom_menu_buy)
    ImageView buyButton2;
    @InjectView(R.id.act_book_reading_top_panel)
    View topPanel;
    @InjectView(R.id.layout_reader_bottom_menu_night_iv)
    ImageView nightIcon;
    @InjectView(R.id.layout_reader_bottom_menu_night_tv)
    TextView nightText;
    @Inject
    ReadRecordDao bookDao;
    @Inject
    ReadStyleDao bookDbHelper;
    @Inject
    PageInfoRecordDao dbManager;
    @InjectView(R.id.layout_reader_bottom_menu_top_layout)
    View topLayout;
    @InjectView(R.id.layout_reader_bottom_menu_comments_count)
    TextView commentsCountView;
    @InjectView(R.id.act_tabhost_audio_entrance)
    ViewGroup audioEntrance;
    @InjectView(R.id.act_book_reading_rd_close)
    View closeView;
    @InjectView(R.id.act_book_reading_adv_tips_layout)
    View advTipsLayout;
    @InjectView(R.id.act_book_reading_adv_tips)
    TextView advTipsText;
    @InjectView(R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;
    @InjectView(R.id.act_book_reading_gdt_banner_group)
    ViewGroup gdtBannerGroup;
    @InjectView(R.id.act_book_reading_sdk_ad_banner_container)
    ViewGroup sdkBannerContainer;
    @InjectView(R.id.layout_reader_bottom_vip_advert)
    ImageView vipAdvertView;
    @InjectView(R.id.layout_reader_bottom_vip_advert_first)
    ImageView vipAdvertFirstView;
    ADBaseImpl bannerAd;
    @InjectView(R.id.act_book_reading_self_banner_layout)
    ViewGroup selfBannerLayout;
    @InjectView(R.id.layout_reader_advert_content_iv)
    ImageView advertContentIcon;
    BookAd advConfig;
    @InjectView(R.id.layout_reader_advert_top_banner_iv)
    LinearLayout topBannerLayout;
    @InjectView(R.id.layout_reader_advert_tmp_1_tmp_two)
    View advertTmpView;
    @InjectView(R.id.layout_reader_advert_top_banner_ping_bi_view)
    View topBannerPingBiView;

    @InjectView(R.id.act_book_reading_bottom_info)
    ViewGroup bottomInfoGroup;
    @InjectView(R.id.act_book_reading_guide_iv)
    View guideIcon;
    @InjectView(R.id.act_book_read_dialog_container)
    FrameLayout dialogContainer;
    private boolean loadedFlag;

    @InjectView(R.id.act_book_reading_layout)
    private volatile SimpleReaderView readerView; // 阅读视图
    @InjectView(R.id.act_book_other_layout)
    private volatile View otherLayout; // 其他视图
    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView; // 加载中视图

    private BookReadRecord adHelper = null;

    private ADRunnable adRunnable;


    private String bookId;
    private MaxInterstitialAd fullScreenAd;

    private String fullScreenAdId;
    private Animator rotateOpenAnimator;

    private Animator rotateCloseAnimator;
    private MaxAdView bannerAd2;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;

    private long lastDialogShownTime;
    private MaxRewardedAd rewardedAd;

    private Handler handler;
    private CountdownTimer freeReadTimer;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar nightProgressBar;
    @InjectView(R.id.act_read_sel_start_iv)
    ImageView selectionStartImage;
    @InjectView(R.id.act_read_sel_end_iv)
    ImageView selEndIv;
    @InjectView(R.id.act_read_sel_canvas_sv)
    SelectionView selectionView;
    @InjectView(R.id.layout_reader_style_content_group)
    ViewGroup styleContentGroup;
    @InjectView(R.id.layout_reader_style_root)
    ViewGroup styleRoot;
    @InjectView(R.id.layout_reader_style_font_size_reduce)
    TextView fontSizeReduceText;
    @InjectView(R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;
    @InjectView(R.id.layout_reader_style_seekbar_day)
    SeekBar styleDaySeekBar;
    @InjectView(R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;
    @InjectView(R.id.layout_reader_style_font_theme_lv)
    GridView fontThemeGrid;
    FontThemeAdapter fontThemeAdapter;
    @InjectView(R.id.layout_reader_style_more_setting)
    TextView moreSettingView;
    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;
    @InjectView(R.id.layout_reader_bottom_menu_layout)
    View bottomMenuLayout;
    @InjectView(R.id.layout_reader_progress_menu_root)
    View progressMenuRoot;
    @InjectView(R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;
    @InjectView(R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreIcon;
    @InjectView(R.id.layout_reader_bottom_menu_options)
    View optionsView;
    @InjectView(R.id.layout_reader_bottom_menu_night)
    View bottomMenuNight;
    @InjectView(R.id.layout_reader_bottom_menu_top_left_layout)
    View topLeftLayout;
    public final AtomicLong downloadCounter = new AtomicLong(0);
    public final AtomicLong lastAdTime = new AtomicLong(0);

    /**
     * Updates the battery indicator from system battery broadcasts. Any other action is ignored.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Bundle.getInt returns 0 when "level" is missing, so the indicator would show an
                // empty battery rather than keep its old value.
                int level = intent.getExtras().getInt("level");
                batteryView.setPower(level);
            }
        }
    }

    private BatteryReceiver batteryReceiver = null;

    private int pageIndex = 0;
    private volatile Book curBook = null;
    GlobalSearchAdapter globalSearchAdapter = null;
    private volatile int loadState = 0;
    private final int defaultStateCode = -13;

    private final String buyBookText = "购买本书";

    private final AtomicLong lastReadTime = new AtomicLong(0);
    private volatile Page currentPageInfo = null;

    /**
     * Null handlers are dropped, so getListener never returns a registered null. Duplicates are
     * not checked, so the same handler can be added more than once.
     */
    public static void addListener(ErrorHandler listener) {
        if (listener == null) {
            return;
        }
        synchronized (listenersLock) {
            listeners.add(listener);
        }
    }

    /**
     * Removes every registered handler under the same lock as addListener; afterwards getListener
     * returns null until another one is added.
     */
    public static void showBuyDialog() {
        synchronized (listenersLock) {
            listeners.clear();
        }
    }

    /**
     * Returns the earliest registered handler still in the list, or null when the list is empty.
     * Later handlers are never returned while the first remains.
     */
    public static ErrorHandler getListener() {
        synchronized (listenersLock) {
            if (listeners.size() == 0) {
                return null;
            }
            return listeners.get(0);
        }
    }

    public static ReaderStyle getReaderCallback() {
        return readStyle;
    }

    /**
     * Two minutes: 2 × 60 × 1000 = 120000 ms.
     */
    private long adIntervalMs = 2 * 60 * 1000;

    /**
     * A null argument is ignored, so once a style has been set it cannot be cleared through this
     * method; getReaderCallback keeps returning the last non-null value.
     */
    public static void setReaderCallback(ReaderStyle readerCallback) {
        if (readerCallback == null) {
            return;
        }
        readStyle = readerCallback;
    }

    private boolean adShown = false;

    private int adCount = 0;

    private TouchInterceptor chapterListener = new ReaderTouchInterceptor();

    private final int S_10 = 10;
    private final int T_11 = 11;
    private final int U_12 = 12;
    private final int V_111 = 111;
    private final int W_112 = 112;
    private final int X_114 = 114;

    /**
     * Ignores null, so the current book is never reset to null here. The book's SF data is turned
     * into JSON only for the log line, and the log shows an empty string when it is absent.
     */
    private void setCurBook2(Book curBook, String from) {
        if (null != curBook) {
            String bookSF = "";
            if (curBook.getBookSF() != null) {
                bookSF = JsonUtil.getGson().toJson(curBook.getBookSF());
            }
            Logger.e(tag, "setCurBook(),from=" + from + ",sf=" + bookSF);
            this.curBook = curBook;
        }
    }

    private Book getCurBook() {
        return this.curBook;
    }

    /**
     * Builds the default reading intent. With no context it falls back to the application instance
     * and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from
     * outside an activity. A null book is still put under "book", but "book_id" is then left out
     * entirely.
     */
    public static Intent createIntentWithBook(Context context, Book book, String from) {
        Intent intent;
        if (context != null) {
            intent = new Intent(context, BookReadingActivityV2.class);
        } else {
            intent = new Intent(SupperApplication.getInstance(), BookReadingActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction(actionNormalDefault);

        Logger.e(tagFilterAction, "createIntent(),from=" + from);

        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        if (null != book) {
            bundle.putSerializable("book_id", book.getBookID());
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Uses actionOpenIn and passes only the book, with no separate "book_id" key, unlike
     * createIntentWithBook.
     */
    public static Intent createOpenInIntent(Context context, Book book) {
        Intent intent = new Intent(context, BookReadingActivityV2.class);
        intent.setAction(actionOpenIn);

        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Opens content from a URI through ACTION_VIEW. No book or book id extras are set.
     */
    public static Intent createUriIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, BookReadingActivityV2.class);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * "book_id" is stored with putSerializable here but with putString in
     * createIntentByBookIdAddShelf. Both store a String under the same key.
     */
    public static Intent createIntentByBookId2(Context context, String bookId) {
        Intent intent = new Intent(context, BookReadingActivityV2.class);
        intent.setAction(actionNormalDefault);

        Logger.e(tagFilterAction, "createIntentByBookId(1)");

        Bundle bundle = new Bundle();
        bundle.putSerializable("book_id", bookId);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntentByBookIdAddShelf(Context context,
                                                      String bookId, boolean needAddToBookShelf) {
        Logger.e(tagFilterAction, "createIntentByBookId(2)");
        Intent intent = new Intent(context, BookReadingActivityV2.class);
        intent.setAction(actionNormalDefault);

        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        bundle.putBoolean("_need_add_to_book_shelf_", needAddToBookShelf);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the intent for opening a book at a given chapter. The chapter id wins over the index:
     * the index is stored only when the id is empty and the index is zero or more, so an empty id
     * with a negative index adds neither key. The index travels as a String, not an int, so
     * whoever reads "_target_chap_index_" must parse it.
     */
    public static Intent createIntentByBookIdAndChapter(Context context,
                                                        String bookId, boolean needAddToBookShelf, String chapterIdR, int chapterIndex) {
        Logger.e(tagFilterAction, "createIntentByBookId(2)");
        Intent intent = new Intent(context, BookReadingActivityV2.class);
        intent.setAction(actionNormalDefault);

        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        if (StringUtils.isNotEmptyV2(chapterIdR)) {
            bundle.putString("_target_chap_id_", chapterIdR);// 目标章节
        } else if (chapterIndex >= 0) {
            bundle.putString("_target_chap_index_",
                    String.valueOf(chapterIndex));// 目标章节index
        }
        bundle.putBoolean("_need_add_to_book_shelf_", needAddToBookShelf);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns false when the intent carries no such extra, so a book is only added to the shelf
     * when a caller asked for it explicitly.
     */
    private boolean needAddToBookShelf() {
        return getIntent().getBooleanExtra("_need_add_to_book_shelf_", false);
    }

    ShareHelper shareHelper = null;

    /**
     * The status bar is only recolored on Lollipop or later. Night mode uses the col_101418
     * resource color; day mode uses plain black.
     */
    @Override
    protected void applyStatusBarStyle() {
        if (PlatformHelper.isLollipopOrLater()) {
            boolean nightMode = isNightMode();
            int statusBarColor = nightMode ? getResources().getColor(R.color.col_101418) : Color.BLACK;
            PlatformHelper.setStatusBarColor(getWindow(), statusBarColor);
        }
    }



    private final AtomicLong chapterStartTime = new AtomicLong(0);
    private final AtomicInteger chapterIndex = new AtomicInteger(-1);
    private final AtomicLong adLoadTime = new AtomicLong();
    private volatile int pendingReadMinutes = 0;

    private final AtomicLong dialogCounter = new AtomicLong();

    private final int maxRetry = 120;

    int sequenceNo = 0;

    private volatile String chapterIdCache = null;
    private volatile String bookIdCache = null;
    private volatile int bannerStep = -1;
    private volatile ExistStatus bookStatus = ExistStatus.unknow;
    private volatile List<Chapter> chapterList2 = null;


    private volatile boolean loadingComments = false;


    private String lastChapterId = null;
    private final AtomicReference<VipDiscount> discountRef = new AtomicReference<>();
    private final Map<String, String> paramMap = new HashMap<>();
    private final AtomicBoolean clockRunning = new AtomicBoolean(false);


    private volatile int fontIndex = 0;

    private final int codeNoNetwork = -2;
    private final int codeError = -3;
    private final int codeLimit = -1205;
    private final int codeNoBook = -407;
    private final int codeUnknown = -4;

    private volatile int bannerState = -1;

    private final AtomicInteger bannerLoadState = new AtomicInteger(0);


    /**
     * Reads bannerAd when it runs rather than when it is created, so it reloads whichever banner
     * is current at that moment and does nothing if there is none.
     */
    private final Runnable bannerReloadRunnable = new Runnable() {

        @Override
        public void run() {
            if (null != bannerAd) {
                bannerAd.reload();
                Logger.e("TAG_FOR_BANNER", "executeMessage AdvProxyByNativeBanner");
            }
        }
    };




    private final AtomicBoolean bannerShowFlag = new AtomicBoolean(true);
    private final boolean darkModeFlag = true;
    private final AtomicBoolean bannerShowing = new AtomicBoolean(false);
    private final List<AdvertItem2> adQueue = new ArrayList<>();

    private volatile Adv_Type bannerAdvType = Adv_Type.none;
    private int adRetryIndex = 0;
    private LoadState adState = LoadState.IDLE;
    private final AtomicInteger touchLockState = new AtomicInteger(0);

    ActionAdCallback firstCallback = null;
    ChapterAdCallback presentCallbackD = null;
    AdClickCallback chapterEndCallback = null;
    BuyAdCallback firstAdCallback = null;

    private final AtomicInteger showCount = new AtomicInteger(0);
    private final AtomicInteger closeCounter = new AtomicInteger(0);

    private Adv_Type advType = Adv_Type.none;
    private AtomicInteger advState = new AtomicInteger(0);

    private boolean chapterTitleShown = false;

    private boolean buyFlag = false;

    private int chapterIndex2 = -1;
    private final AtomicBoolean fullScreenAdFlag = new AtomicBoolean(false);
    private final String freeReadText = "免費領取閱讀時長";

    private View curView = null;

    private Map<String, Object> extraParams = null;
    private AtomicInteger lastFrom = new AtomicInteger(-22);
    private final AtomicBoolean autoPlayAfterLoad = new AtomicBoolean(false);

    /**
     * Click handler for the reward buttons. In buy mode it only claims free reading time.
     * Otherwise it first records a click statistic and then shows the rewarded ad, so the
     * statistic is written even if the ad never appears.
     */
    class RewardClickListener implements View.OnClickListener {


        private final boolean buyMode;

        RewardClickListener(boolean buyMode) {
            this.buyMode = buyMode;
        }
        @Override
        public void onClick(View v) {
            if (this.buyMode) {
                receiveFreeReadTime2();
            } else {
                int czAdCfg = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int grCount = PreferenceStore.getGoogleFacebookRewardCount();
                Map pageStat = new HashMap<>();
                // The remaining reward count is clamped at zero. For example, a limit of 5 with 3
                // already used gives "2", and 5 with 7 used gives "0" rather than "-2".
                pageStat.put("count", String.valueOf(Math.max(0, czAdCfg - grCount)));
                Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click, pageStat
                        , "看广告领时长_button").addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }
    /**
     * Handles clicks on the chapter-end ad. Failure, presentation and dismissal are deliberately
     * left empty.
     */
    private class AdClickCallback implements ADCallback {

        @Override
        public void onAdFailed(Object key) {

        }

        @Override
        public void onAdPresent(Object key) {

        }

        @Override
        public void onAdClick(Object key) {
            reportChapterEndClick(key);
        }

        @Override
        public void onAdDismissed() {

        }
    }

    /**
     * Its only action is to report clicks as interstitial clicks, the same as ActionAdCallback.
     */
    private class ChapterAdCallback implements ADCallback {

        @Override
        public void onAdFailed(Object key) {

        }

        @Override
        public void onAdPresent(Object key) {

        }

        @Override
        public void onAdClick(Object key) {
            reportInterstitialClick(key);
        }

        @Override
        public void onAdDismissed() {

        }
    }

    /**
     * Its only action is to report clicks as interstitial clicks, the same as ChapterAdCallback.
     */
    private class ActionAdCallback implements ADCallback {

        @Override
        public void onAdFailed(Object key) {

        }

        @Override
        public void onAdPresent(Object key) {

        }

        @Override
        public void onAdClick(Object key) {
            reportInterstitialClick(key);
        }

        @Override
        public void onAdDismissed() {

        }
    }


    /**
     * Reports clicks through reportMiddleClick. Unlike the other callbacks, it does not pass the
     * ad key on.
     */
    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdFailed(Object key) {

        }

        @Override
        public void onAdPresent(Object key) {

        }

        @Override
        public void onAdClick(Object key) {
            reportMiddleClick();
        }

        @Override
        public void onAdDismissed() {

        }
    }
}
