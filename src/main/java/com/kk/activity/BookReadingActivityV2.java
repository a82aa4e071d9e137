/*
 * Runs the book reading screen. It works out which book to open from the launching intent (a
 * serialized Book, a book id, or a VIEW URI) and loads it with ReadBookTask. ActionRunnable then
 * picks the start position, and BookLoadTask2 builds pages whose PageLoader is handed to the
 * SimpleReaderView through applyReaderHelper. Page-turn callbacks from the reader (onStart2,
 * onStop2) lead into refreshCurrentPage, which updates the chapter report, progress bars, ad pages
 * and read-time accounting. Chapter, batch and whole-book purchases run as tasks that reopen the
 * book through startBookOpenInitTask on success. Ads come from a top menu banner, an AppLovin MAX
 * bottom banner, an interstitial and a rewarded video whose completion starts a free-reading
 * countdown. Static fields (readStyle, chapterList, buyHistoryMap, chapterAd, countdownMillis, the
 * listener list) are shared by every instance, and onDestroy clears or resets most of them.
 */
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
import com.zalratec.model.Chapter;
import com.zalratec.model.TouchInterceptor;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.widget.BatteryView;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.impl.ADBaseImpl;
import app.flags.ExistStatus;
import app.flags.LoadState;
import app.stats.Analytics;
import app.event.ActionType;
import app.event.PageId;
import app.util.JsonUtil;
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
import android.content.IntentFilter;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import com.aa.sdk.core.UITask;
import com.google.gson.Gson;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book.BookType;
import com.zalratec.model.ReadTimeMap;
import com.zalratec.model.TimeStamp;
import com.zalratec.model.VipAccount;
import com.app.task.BookFreeCountTask;
import com.app.task.FontThemeLoadTask;
import com.app.task.ReadBookTask;
import com.app.util.PathUtil;
import com.kk.widget.MyAppWidgetProviderNew;
import com.zz.adt.impl.AudienceNetworkInitializeHelper;
import dialog.DismissListener;
import app.ebook.PageLoader;
import app.event.PageTracker;
import app.event.StatRecord;
import app.exception.ChainedException;
import app.exception.CodeException;
import app.exception.CodedFailureException;
import app.exception.EmptyDataException;
import app.exception.ExceptionCode;
import app.exception.ItemPurchaseException;
import app.exception.StatusException;
import app.notch.PermissionUtil;
import app.resource.manager.ThemeManager;
import app.util.ExceptionUtil;
import app.util.NetworkUtil;
import app.util.ToastUtils;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import org.apache.http.conn.ConnectTimeoutException;
import android.provider.Settings;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Bookmark;
import com.zalratec.model.FontTheme;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.BookLoadTask2;
import com.app.task.ChapterListTask;
import com.app.task.LoadBookTask;
import com.app.task.ReadRecordAllListLoadTask;
import com.kk.task.online.ChapterListUpdateTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.BookSearchUtil.SearchResult;
import com.app.util.WindowUtils;
import com.umeng.analytics.MobclickAgent;
import app.api.BookApi;
import app.report.DeviceReporter;
import app.util.DensityUtil;
import android.view.MotionEvent;
import com.kk.core.wdiget.CurlView;
import com.zalratec.model.SecondaryTitle;
import com.zalratec.model.LandTarget;
import com.app.util.LandingRouter;
import com.aa.sdk.core.AppEvent;
import app.ad.RankReward;
import app.flags.BuyType;
import dialog.DismissListener;
import app.util.NetworkUtil;
import app.ebook.PageItem;
import app.stats.PurchaseRecord;
import app.ui.holder.ThemeState;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.ReadLogManager;
import com.zalratec.model.ReadRecord2;
import dialog.ButtonClickListener;
import app.util.DateUtils;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import com.app.task.AddBookMarkTask;
import com.zz.adt.NativeAdResponse;
import app.util.NumberUtil;
import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import app.exception.SystemException;
import app.flags.LoadMode;
import app.event.NetworkStateEvent;
import app.stats.TaggedCode;
import app.util.ToastUtils;
import com.aa.sdk.core.BaseApplication;
import com.zalratec.model.BfdParams;
import com.app.task.BookPurchaseTask;
import com.app.task.BuyBookTask;
import com.app.task.ChapterDownloadTask;
import com.app.task.PreloadChaptersTask;
import com.app.task.PurchaseChaptersTask;
import com.kk.task.online.BuyedBooksTask;
import java.io.File;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;
import app.recharge.RechargeConfig;
import com.app.task.CoinBalanceTask;
import com.app.task.CountCacheTask;
import com.app.task.BookPreparer;
import com.app.task.GetBookShelfBannerTask;
import com.app.task.LoadVipTask;
import java.util.Locale;
import android.app.Activity;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import app.ad.AdvConfig;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import com.aa.sdk.task.SdkTask;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zalratec.model.AppSettings;
import com.zalratec.model.AppStatus;
import com.app.task.LoadAdvertSelfTask;
import com.zz.adt.ShowModel;
import com.zz.adt.impl.PresentModel;
import java.util.Random;
import pub.devrel.easypermissions.EasyPermissions;
import com.zz.adt.ADUtil;
import app.ad.AdConfig2;
import app.ad.AdConfig;
import app.ad.AdSelector;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.BatteryManager;
import android.text.TextUtils;
import com.facebook.ads.Ad;
import com.kk.adt.AdvProxyByReadInsert;
import com.app.task.LoadAdvertContentTask;
import com.app.util.ImageLoaderUtil;
import com.zz.adt.impl.FailModel;
import java.util.Set;
import com.applovin.mediation.MaxAd;
import com.zalratec.model.ReadRecord;
import com.app.task.FetchDateTask;
import com.app.task.FetchTodayTask;
import java.util.UUID;
import android.os.CountDownTimer;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import java.lang.ref.WeakReference;
import com.app.util.BookSearchUtil;
import app.ebook.ChapterListener;
import app.util.StringUtils;

/**
 * 阅读页
 */
public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        ChapterListener, ErrorHandler, ReaderEventListener {
    /**
     * Extra key for a starting chapter index. ActionRunnable reads the same literal from the
     * launching intent and, when the value is zero or more, uses it as the chapter to open.
     */
    public static final String SEL_INDEX_KEY = "WHAT_SEL_INDEX";
    /**
     * Result extra read by onActivityResult for request code 12: it is the chapter index to reopen
     * after the purchase page returns RESULT_OK, and it defaults to 0 when absent.
     */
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
    /**
     * Action set by every create* factory except the URI one. onCreate and handleIntent compare
     * the action against this same literal, ignoring case, to route the intent into loadBook.
     */
    private static final String actionNormalDefault = "ACTION_NORMAL_DEFAULT";
    /**
     * Action set by createOpenInIntent. It is routed like the normal action, and onDestroy also
     * checks it to start GuideActivityV2 when the application flag is not set.
     */
    private static final String actionOpenIn = "ACTION_OPEN_IN";
    private static final String tagFilterAction = "TAG_FILTER_ACTION";
    /**
     * Static list of error handlers. onCreate adds this activity, onDestroy clears every entry
     * (including ones added by other instances), and getListener hands out the first entry, so the
     * oldest registration wins while several readers are alive.
     */
    private static List<ErrorHandler> listeners = new ArrayList<ErrorHandler>();
    /**
     * Every read and write of listeners synchronizes on this lock, so adds, clears and the
     * first-element lookup never interleave.
     */
    private static final Object listenersLock = new Object();
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());
    /**
     * Reader style shared by all instances. It is set from the PageLoader settings in
     * applyReaderHelper or from a style event in executeEvent, read by the font, theme and
     * brightness handlers, and set to null at the end of onDestroy.
     */
    private static volatile ReaderStyle readStyle = null;
    /**
     * Chapter list of the open book, shared statically. applyReaderHelper replaces it,
     * setChapterList fills it under the book-id rules there, and onDestroy empties it with clear()
     * rather than dropping the reference.
     */
    private static List<BookChapter> chapterList = null;
    /**
     * -100 is the idle value that resetSelIndex restores. openPurchasePage sets 12 and refuses to
     * open again until onActivityResult resets it.
     */
    private static int lastSelIndex = -100;
    /**
     * Id of the book whose chapters are in chapterList. applyReaderHelper sets it, and
     * setChapterList only overwrites a non-empty list when the incoming id matches it.
     */
    private static String currentBookId = "";
    /**
     * Purchase history of the open book. getBuyHistory creates it lazily under dataLock, and
     * clearBuyHistory empties it and drops it on book changes and in onDestroy.
     */
    private static volatile HashMap<String, String> buyHistoryMap = null;
    private static final Object dataLock = new Object();

    /**
     * Chapter interstitial proxy shared across instances. initChapterInsertAdManager2 creates and
     * loads it, getChapterInsertAd exposes it, and onDestroy destroys it and sets it back to null.
     */
    private static volatile ADRunnable chapterAd = null;

    /**
     * Remaining free-reading time in milliseconds. The reward handlers and the free-time fetch set
     * it, each countdown tick overwrites it, and showFreeReadTipDialog2 keeps the tip dialog
     * closed while it is 1000 or more.
     */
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
    /**
     * Guice-injected DAOs: readRecordDao stores progress in saveProgress, readStyleDao stores the
     * style in saveReadStyle and executeEvent, and pageInfoRecordDao stores notes and marks.
     */
    @Inject
    ReadRecordDao readRecordDao;
    @Inject
    ReadStyleDao readStyleDao;
    @Inject
    PageInfoRecordDao pageInfoRecordDao;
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
    SecondaryTitle advConfig;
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

    /**
     * Copy of the current page layout taken in onPause via duplicate(), so the position at the
     * moment of pausing is kept apart from the live record.
     */
    private BookReadRecord pausedReadRecord = null;

    /**
     * Top menu SDK banner returned by loadTopBannerAd. closeAllBanners and onDestroy destroy it,
     * and closeAllBanners also clears the reference.
     */
    private ADRunnable adRunnable;


    private String bookId;
    /**
     * Interstitial for the backup ad unit from getAl_reward_read_bak. initFullScreenVideo2 creates
     * it, and fullScreenAdId remembers the unit it was built for, so a re-init destroys the old
     * one first.
     */
    private MaxInterstitialAd fullScreenAd;

    private String fullScreenAdId;
    private Animator rotateOpenAnimator;

    private Animator rotateCloseAnimator;
    private MaxAdView bannerAd2;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;

    /**
     * Time of the last free-read prompt. It is stamped when the tip dialog is added and again when
     * a rewarded video starts playing.
     */
    private long lastDialogShownTime;
    private MaxRewardedAd rewardedAd;

    /**
     * Created lazily by showRewardAd2 to post the five-second timeout that runs
     * afterRewardLoadFailed2 while a rewarded load is still in flight.
     */
    private Handler handler;
    /**
     * Timer for the free-reading countdown. startFreeReadCountdown cancels any previous one before
     * creating a new timer, so only one ticks at a time.
     */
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
    /**
     * Count of refreshes since the last ad page. refreshCurrentPage sets it to 0 on a page whose
     * isSelected is true and increments it at the end of every refresh.
     */
    public final AtomicLong lastAdTime = new AtomicLong(0);

    /**
     * Receives ACTION_BATTERY_CHANGED once registered in onCreate. Battery broadcasts are sticky,
     * so the current level arrives at registration time and again on every change, and is pushed
     * into batteryView.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getExtras().getInt("level");
                batteryView.setPower(level);
            }
        }
    }

    private BatteryReceiver batteryReceiver = null;

    /**
     * Status bar height in pixels, measured in onResume while still zero or less. toggleBottomMenu
     * uses it as the top margin of the bottom menu when the menu is shown.
     */
    private int pageIndex = 0;
    /**
     * Book being read. It is written only through setCurBook2, which ignores null, so a failed
     * reload leaves the previous book in place.
     */
    private volatile Book curBook = null;
    GlobalSearchAdapter globalSearchAdapter = null;
    /**
     * 0 until an EPUB book has been added to the shelf after a successful load, then 1, so the
     * shelf add in startBookOpenInitTask happens at most once per activity.
     */
    private volatile int loadState = 0;
    private final int defaultStateCode = -13;

    private final String buyBookText = "购买本书";

    /**
     * Used as a one-shot flag: handleException sets it to 1 after a CodeException, and a tap on
     * buyDialogView consumes it by decrementing to 0 before retrying the load.
     */
    private final AtomicLong lastReadTime = new AtomicLong(0);
    /**
     * Page remembered by openPurchasePage between calls. Whether it has finished loading decides
     * whether a later call may open the purchase page, and onDestroy recycles its bitmap.
     */
    private volatile Page currentPageInfo = null;

    /**
     * A null handler is ignored. There is no duplicate check, so the same handler added twice
     * stays in the list twice.
     */
    public static void addListener(ErrorHandler listener) {
        if (listener == null) {
            return;
        }
        synchronized (listenersLock) {
            listeners.add(listener);
        }
    }

    public static void clearListeners() {
        synchronized (listenersLock) {
            listeners.clear();
        }
    }

    /**
     * Returns the earliest registered handler, or null when the list is empty.
     */
    public static ErrorHandler getListener() {
        synchronized (listenersLock) {
            if (listeners.size() == 0) {
                return null;
            }
            return listeners.get(0);
        }
    }

    public static ReaderStyle getCurrentReaderStyle() {
        return readStyle;
    }

    /**
     * Delay before message -2 is posted. onResume recomputes it from the style's screen-open time
     * clamped to 2..10 minutes, with 120000 ms when no style is set.
     */
    private long adIntervalMs = 2 * 60 * 1000;

    /**
     * A null argument is ignored, so once a style has been set it cannot be cleared through this
     * method; getCurrentReaderStyle keeps returning the last non-null value.
     */
    public static void setCurrentReaderStyle(ReaderStyle readerCallback) {
        if (readerCallback == null) {
            return;
        }
        readStyle = readerCallback;
    }

    /**
     * Re-entrancy guard for startBookOpenInitTask. It is set when a load starts and cleared in the
     * task's onFinally, so a request made while a load runs is dropped, not queued.
     */
    private boolean adShown = false;

    /**
     * Award-user total from the last load's RankReward. It is passed to appendRewardLabel together
     * with the chapter comment count.
     */
    private int adCount = 0;

    /**
     * Touch interceptor that reopens the chapter when an image item is tapped. applyReaderHelper
     * installs it on the reader view only when no interceptor is set yet.
     */
    private TouchInterceptor chapterListener = new ChapterTouchListener();

    /**
     * These values equal the request codes onActivityResult tests as literals: 10 directory, 11
     * note, 12 purchase, 111 overlay permission, 112 write settings, 114 search.
     */
    private final int S_10 = 10;
    private final int T_11 = 11;
    private final int U_12 = 12;
    private final int V_111 = 111;
    private final int W_112 = 112;
    private final int X_114 = 114;

    /**
     * Only a non-null book replaces curBook. The book's SF data is serialized to JSON for the log
     * line, and an empty string is logged when it has none.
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
     * Without a context, the intent is built on the application instance and gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
     * context. The "book_id" extra is added only for a non-null book.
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
     * Carries only the serialized Book, so loadBook takes the id from the book object itself.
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
     * A VIEW intent carrying the URI. onCreate and handleIntent send it to handleDeepLink, which
     * checks the scheme, path and query parameters.
     */
    public static Intent createUriIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, BookReadingActivityV2.class);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * Only the id is passed. loadBook then runs ReadBookTask with a null book and waits for the
     * task to supply it.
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

    /**
     * The shelf flag is read back by needAddToBookShelf. loadBook's onFinally acts on it only for
     * the onCreate load (action 1).
     */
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
     * A target chapter id takes precedence. The index is stored only when no id is given and it is
     * zero or more, and it is written as a string extra.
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
     * False when the extra is missing, so books opened without the flag are never added to the
     * shelf by loadBook.
     */
    private boolean needAddToBookShelf() {
        return getIntent().getBooleanExtra("_need_add_to_book_shelf_", false);
    }

    ShareHelper shareHelper = null;

    /**
     * On Lollipop and later, the status bar follows the reader mode: a dark grey resource colour
     * at night and black by day. Earlier releases keep the default.
     */
    @Override
    protected void applyStatusBarColor() {
        if (PlatformHelper.isLollipopOrLater()) {
            boolean nightMode = isNightMode();
            int statusBarColor = nightMode ? getResources().getColor(R.color.col_101418) : Color.BLACK;
            PlatformHelper.setStatusBarColor(getWindow(), statusBarColor);
        }
    }



    /**
     * Time of the last theme or night-mode switch. handleException will not open a purchase page
     * within 5 seconds of it.
     */
    private final AtomicLong chapterStartTime = new AtomicLong(0);
    /**
     * -1 means no pending seek. Dragging a chapter progress bar stores the value capped at 99,
     * which onStopTrackingTouch and updateReadingProgress consume.
     */
    private final AtomicInteger pendingSeekPercent = new AtomicInteger(-1);
    /**
     * flushReadTime adds min(elapsed milliseconds, 120) to this on every flush.
     */
    private final AtomicLong adLoadTime = new AtomicLong();
    /**
     * Reading time waiting to be saved. flushReadTime adds whole seconds to it, at most 120 per
     * flush, and resets it after ReadLogManager saves a record.
     */
    private volatile int pendingReadMinutes = 0;

    /**
     * Time of the last read-time flush, and also the monitor flushReadTime locks on. It stays 0
     * until a book load completes, and flushReadTime does nothing while it is 0.
     */
    private final AtomicLong dialogCounter = new AtomicLong();

    private final int maxRetry = 120;

    int sequenceNo = 0;

    /**
     * Last chapter id sent by reportChapterView. refreshCurrentPage skips the view report while
     * the current id equals it.
     */
    private volatile String chapterIdCache = null;
    /**
     * Title of the last page checkChapterChanged saw. A different title triggers
     * onReadChapterChanged.
     */
    private volatile String bookIdCache = null;
    /**
     * Chapter index from the previous updateReadingProgress run, kept for the progress log line.
     */
    private volatile int lastChapterIndex = -1;
    /**
     * Shelf state of the book. exitReader offers to add an ONLINE book to the shelf only when this
     * is unexists.
     */
    private volatile ExistStatus bookStatus = ExistStatus.unknow;
    /**
     * Chapters collected by PreloadChaptersTask in checkBuyState. downloadPendingChapters queues
     * each of them.
     */
    private volatile List<Chapter> chapterList2 = null;


    /**
     * True while a CountCacheTask is running, so loadChapterComments2 starts at most one
     * comment-count request at a time.
     */
    private volatile boolean loadingComments = false;


    /**
     * Chapter whose comment count was last requested. loadChapterComments2 will not request the
     * same chapter again while its cached count is still missing.
     */
    private String lastChapterId = null;
    /**
     * Discount loaded once for this activity. showDiscount reuses it instead of requesting it
     * again.
     */
    private final AtomicReference<VipDiscount> discountRef = new AtomicReference<>();
    /**
     * Keys of view events already logged. showDiscountEntry logs its view event once per activity
     * by checking this map.
     */
    private final Map<String, String> paramMap = new HashMap<>();
    /**
     * True between onStart and onStop. executeMessage stops the 45-second clock refresh while it
     * is false.
     */
    private final AtomicBoolean clockRunning = new AtomicBoolean(false);


    private volatile int fontIndex = 0;

    /**
     * Same values as message codes executeMessage tests as literals (-2, -3, -1205, -407, -4).
     */
    private final int codeNoNetwork = -2;
    private final int codeError = -3;
    private final int codeLimit = -1205;
    private final int codeNoBook = -407;
    private final int codeUnknown = -4;

    /**
     * State of the MAX bottom banner: -1 initially, 0 after a failed load, 1 after it was
     * displayed or clicked. reloadBannerOnFail and reportBottomBannerShow read it.
     */
    private volatile int bannerState = -1;

    /**
     * Last MAX banner callback seen: 3 loaded, 4 load failed, 5 displayed, 6 display failed.
     * setBannerVisibility only logs it.
     */
    private final AtomicInteger bannerLoadState = new AtomicInteger(0);


    /**
     * Reloads the SDK banner. onResume removes any pending post of this runnable from
     * sdkBannerContainer before it reloads directly, so a queued reload does not follow the direct
     * one.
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




    /**
     * Result of the last setNeedShowBanner2 call: the ad switch from preferences or the chapter's
     * ad configuration.
     */
    private final AtomicBoolean bannerShowFlag = new AtomicBoolean(true);
    private final boolean darkModeFlag = true;
    /**
     * True between the MAX banner's onAdDisplayed and a failure. reportBottomBannerShow only
     * counts a show while it is true.
     */
    private final AtomicBoolean bannerShowing = new AtomicBoolean(false);
    /**
     * Self-served banner adverts whose fire/expire window contains the current time.
     * loadSelfAdverts refills it, and chooseBannerAdvert weighs it against the SDK banner.
     */
    private final List<AdvertItem2> adQueue = new ArrayList<>();

    /**
     * Bottom banner type for reporting: applovin when the MAX view is created, self when self
     * adverts are used instead, none after closeAllBanners.
     */
    private volatile Adv_Type bannerAdvType = Adv_Type.none;
    /**
     * Progress of the self-advert fetch: 0 not started, 1 in flight, 2 done. loadSelfAdverts
     * fetches once and afterwards only re-runs chooseBannerAdvert.
     */
    private int adRetryIndex = 0;
    /**
     * Load state of the MAX bottom banner: IDLE, LOADING, SUC or FAIL. showBannerAdvert skips
     * while LOADING, and a failure callback leaves SUC in place.
     */
    private LoadState adState = LoadState.IDLE;
    /**
     * Set to 1 for a short delay after an interstitial page is shown. dispatchTouchEvent drops
     * every touch while it is 1.
     */
    private final AtomicInteger touchLockState = new AtomicInteger(0);

    /**
     * Callbacks created lazily and attached once to their ad objects, so repeated show reports do
     * not keep installing new callbacks.
     */
    ActionAdCallback firstCallback = null;
    ChapterAdCallback presentCallbackD = null;
    AdClickCallback chapterEndCallback = null;
    BuyAdCallback firstAdCallback = null;

    /**
     * showCount counts refreshes during which the bottom banner was showing, and closeCounter
     * counts all refreshes. Both reset when reportBottomBannerShow sends a report.
     */
    private final AtomicInteger showCount = new AtomicInteger(0);
    private final AtomicInteger closeCounter = new AtomicInteger(0);

    /**
     * Type of the top menu banner actually shown. While it is none, loadAdvertContent2 may try
     * again, and toggleBottomMenu reports a view for it.
     */
    private Adv_Type advType = Adv_Type.none;
    /**
     * Top banner load state: 0 idle, 1 loading, -1 nothing was found. loadAdvertContent2 does not
     * retry while it is 1 or -1.
     */
    private AtomicInteger advState = new AtomicInteger(0);

    /**
     * True while the current page is an ad page (isSelected). Leaving such a page reloads the
     * shared chapter interstitial.
     */
    private boolean chapterTitleShown = false;

    private boolean buyFlag = false;

    /**
     * Starting chapter taken from a deep link, -1 otherwise. ActionRunnable applies it when it is
     * zero or more.
     */
    private int chapterIndex2 = -1;
    /**
     * True when the interstitial load came from a user request in showFullScreenVideo2. A load or
     * display failure then grants the fallback free minutes.
     */
    private final AtomicBoolean fullScreenAdFlag = new AtomicBoolean(false);
    private final String freeReadText = "免費領取閱讀時長";

    /**
     * Free-read tip view, inflated once and reused. Attaching it to dialogContainer shows it, and
     * removing it from its parent hides it.
     */
    private View curView = null;

    private Map<String, Object> extraParams = null;
    /**
     * Rewarded video state: -22 idle, -33 loading, 0 loaded, 1 displayed, 2 started, 3 completed,
     * 4 rewarded, -1 load failed, -2 display failed. onAdHidden and onAdClicked treat values above
     * 2 as completed.
     */
    private AtomicInteger lastFrom = new AtomicInteger(-22);
    /**
     * Whether the rewarded video should play as soon as it finishes loading. Set by showRewardAd2
     * and loadRewardAd, read by onAdLoaded and afterRewardLoadFailed2.
     */
    private final AtomicBoolean autoPlayAfterLoad = new AtomicBoolean(false);

    /**
     * Click handler for the free-read tip button. When buyMode is true, the button claims the free
     * time directly; otherwise it logs the remaining reward count and starts the rewarded video.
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
                // Remaining count is max(0, daily limit minus watched): a limit of 5 with 2
                // watched logs "3", and a count above the limit logs "0" instead of a negative
                // value.
                int czAdCfg = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int grCount = PreferenceStore.getGoogleFacebookRewardCount();
                Map pageStat = new HashMap<>();
                pageStat.put("count", String.valueOf(Math.max(0, czAdCfg - grCount)));
                Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click, pageStat
                        , "看广告领时长_button").addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }
    /**
     * Attached to the chapter-end ad by reportChapterEndShow. Only clicks are reported, as
     * chapter-end clicks.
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
     * Attached to the shared video ad by reportAdvertShown for type 2 pages. Clicks are reported
     * as interstitial clicks.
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
     * Attached to the chapter insert ad by reportAdvertShown for type 1 pages. Clicks are reported
     * as interstitial clicks.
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
     * Attached to the chapter middle ad by reportMiddleShow. Clicks are reported as middle-content
     * clicks.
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


	/**
	 * The receiver actually registered in onCreate and unregistered in onDestroy.
	 */
	private BatteryReceiver battReceiver = null;

	/**
	 * super.onCreate runs before any view is touched, so the injected views exist. The intent is
	 * routed into loadBook only after the reader view has its listeners, and the ad objects are
	 * created last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.e("BookReadingActivityNew", "onCreate(),notchStatus=" + PermissionUtil.getNotchStatus(this));
		Logger.e("TAG_FOR_BANNER", "onCreate()");
		super.onCreate(savedInstanceState);
		MainActivityV2.createTempUserWithStat("BookReadingActivityNew");
		AudienceNetworkInitializeHelper.initialize(this);
		// Page counter is reset on each new open, in onNewIntent and in onDestroy, so counts never
		// carry across books.
		PageLoader.resetPageCounter();
		// Stamps the start time of the reading page in the shared ReadTimeMap.
		ReadTimeMap.getInstance().put(PageId.yu_du, TimeStamp.getNewInstance());
		setDisableSwipe();
		initViews();

		MyAppWidgetProviderNew.handleIntent(getIntent());
		// Resets shelf state and the shared buy history, so purchases recorded for a previously
		// opened book do not hide this book's buy icon.
		resetBuyState();
		clearBuyHistory();
		FontThemeLoadTask.initThemes();
		updateBackground();
		readerView.setSelectView(selectionStartImage, selEndIv, selectionView);
		readerView.setOnTextSelectedListener(this);
		readerView.setUserActionListener(this, this);
		shareHelper = new ShareHelper(this);
		shareHelper.setPendingReward(5);
		styleRoot.setOnClickListener(this);
		fontSizeReduceText.setOnClickListener(this);
		fontSizePlusView.setOnClickListener(this);
		moreSettingView.setOnClickListener(this);
		styleContentGroup.setOnClickListener(this);
		// Saved overlay alpha mapped back to a bar level by (0.5 - alpha) / 0.005: alpha 0.5 gives
		// 0, 0.3 gives 40 and 0 gives 100. This is the inverse of the formula in
		// onProgressChanged.
		float nightModeLight = PreferenceStore.getReaderPageLightness();
		int nigthModelevel = (int) ((0.5F - nightModeLight) / 0.005F);
		topPanel.setAlpha(nightModeLight);
		styleDaySeekBar.setProgress(nigthModelevel);
		styleDaySeekBar.setOnSeekBarChangeListener(this);
		nightSeekBar.setProgress(nigthModelevel);
		nightSeekBar.setOnSeekBarChangeListener(this);
		bottomMenuRoot.setOnClickListener(this);
		bottomMenuDir.setOnClickListener(this);
		bottomMenuNight.setOnClickListener(this);
		optionsView.setOnClickListener(this);
		topLeftLayout.setOnClickListener(this);
		chapterPreView.setOnClickListener(this);
		chapterNextView.setOnClickListener(this);
		daySeekBar.setOnSeekBarChangeListener(this);
		nightProgressSeekBar.setOnSeekBarChangeListener(this);

		bottomMenuMoreIcon.setOnClickListener(this);

		// ACTION_BATTERY_CHANGED is sticky, so the battery view gets the current level right at
		// registration. onDestroy unregisters the receiver.
		IntentFilter batteryUpdateFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		battReceiver = new BatteryReceiver();
		registerReceiver(battReceiver, batteryUpdateFilter);

		buyButton2.setOnClickListener(this);

		// Registers this activity as an error handler. clearListeners in onDestroy removes it
		// again.
		addListener(this);

		PreferenceStore.getTtsSpeedNum();

		// Below KitKat, a listener re-hides navigation 600 ms after the system bars become
		// visible, by posting message -13.
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				getGlobalView().setOnSystemUiVisibilityChangeListener(visibility -> {
					onUiVisibilityChanged(visibility);
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registers the root view for skin changes. onDestroy unregisters the same view.
		ThemeManager.getInstance().register(getGlobalView());
		nightIcon.setSelected(isNightMode());
		if (nightIcon.isSelected()) {
			nightText.setText("白天");
		} else {
			nightText.setText("夜间");
		}
		// VIEW intents go to handleDeepLink. Normal and open-in intents with extras load the book
		// as action 1, and missing extras show an error dialog that finishes the activity. Other
		// actions do nothing here.
		Intent intent1 = getIntent();
		String action = intent1.getAction();
		if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
			Uri data = intent1.getData();
			handleDeepLink(data);
		} else if ("ACTION_NORMAL_DEFAULT".equalsIgnoreCase(action) || "ACTION_OPEN_IN".equalsIgnoreCase(action)) {
			Bundle data = intent1.getExtras();
			if (data != null) {
				clearBuyHistory();
				Book book = (Book) data.getSerializable("book");
				setCurBook2(book, "onCreate()");
				loadBook(book, 1);
			} else {
				SupperActivity.showAlertDialog(this, "错误提示", "参数异常，Book对象为空", "关闭",
						(ctx, bundle) -> {
							finishWithBundle(ctx, bundle);
						}, null);
			}
		}
		// Ad start-up order: top menu banner content, banner config (type 1 also starts the bottom
		// banner), interstitial creation then loading, and finally the rewarded video.
		loadAdvertContent2();
		loadAdvertConfig(1);
		advTipsLayout.setOnClickListener(this);
		onFullscreenHiddenHook();
		initFullScreenVideo2("onCreate()", false);
		startLoadFullScreen("initFullScreenVideo()", false);
		initRewardAd2();
	}

	/**
	 * Only a fully visible system UI schedules message -13, which re-applies immersive mode after
	 * 600 ms.
	 */
	private void onUiVisibilityChanged(int visibility) {
		if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
			sendEmptyMessageDelayed(-13, 600);
		}
	}

	private void finishWithBundle(Context ctx, Bundle bundle) {
		finish();
	}


	private boolean isNightMode() {
		return ReaderStyle.isNightMode();
	}

	/**
	 * Restarts the clock refresh gate and re-applies immersive mode, which the system may have
	 * cleared while the screen was stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		clockRunning.set(true);
		PageTracker.onResume(this);
		hideNavigationBar("onStart");
	}

	/**
	 * Closing the clock gate makes executeMessage drop WHAT_REFRESH_TIME, so the 45-second chain
	 * stops while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		clockRunning.set(false);
		PageTracker.onPause(this, PageTracker.get_act_sr(getPageName(), getExtraBehaviorData()));
	}

	/**
	 * Hides the navigation bar. On KitKat and later it uses sticky immersive flags; earlier
	 * releases get only fullscreen layout and hidden navigation.
	 */
	private void hideNavigationBar(String from) {
		enterFullScreen();
		int flag = 0;
		try {
			Logger.e(tag, "hideNavBySelf(),from=" + from);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			} else {
				flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			getWindow().getDecorView().setSystemUiVisibility(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same flags are also copied into the window attributes, so they persist with the
		// window layout as well as on the decor view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && flag != 0) {
			Window w = getWindow();
			WindowManager.LayoutParams p = w.getAttributes();
			p.systemUiVisibility = flag;
			w.setAttributes(p);
		}
	}

	/**
	 * Same routing as onCreate, but it passes action 2. loadBook then skips reloading when the id
	 * matches the open book, and only clears the buy state when the book really changes.
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
			Uri data = intent.getData();
			handleDeepLink(data);
		} else if ("ACTION_NORMAL_DEFAULT".equalsIgnoreCase(action) || "ACTION_OPEN_IN".equalsIgnoreCase(action)) {
			Bundle data = intent.getExtras();
			if (data != null) {
				Book book = (Book) data.getSerializable("book");
				loadBook(book, 2);
			} else {
				SupperActivity.showAlertDialog(this, "错误提示", "参数异常，Book对象为空", "关闭", new DismissListener.DismissCallback() {
					@Override
					public void onDismiss(Context context, Bundle bundle) {
						BookReadingActivityV2.this.finish();
					}
				}, null);
			}
		} else {
			if (AppConstants.isDebugModel()) {
				ToastUtils.show(this, "参数异常,Action=" + action);
			}
		}
	}

	/**
	 * setIntent comes before handleIntent because loadBook and ActionRunnable read the id, the
	 * target chapter and the shelf flag from getIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PageLoader.resetPageCounter();
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Decides the buy icon by book type, then runs ActionRunnable exactly once: either directly,
	 * or from the onFinally of the purchase-history task when one is started. Every caller shown
	 * passes a null record, so the start position comes from the intent extras or a deep link.
	 */
	private void onReaderReady(BookReadRecord r) {
		Book book = getCurBook();
		// A null title becomes the text "null" through string concatenation. Line breaks are
		// removed before the title is shown and written back to the book.
		String text = (book.getBookTitle() + "").trim().replace("\r", "").replace("\n", "");
		bottomMenuTitle.setText(text);
		book.setBookTitle(text);
		// true when a purchase-history check runs and starts the callback itself
		boolean checkBookBoughtStatus = false;
		// ONLINE: hidden when notBatchBuy or hasFree is true, shown otherwise. Paid EPUB: hidden
		// for a VIP book with remaining VIP time, otherwise settled by checkBoughtForOld. Unscored
		// local books: hidden.
		if (book.getBookType() == BookType.ONLINE) {
			checkBookBoughtStatus = true;
			if (book.notBatchBuy()) {
				hideBuyIcon(false, "book.hasFree()||book.hasDiscount()");
			} else if (book.hasFree()) {
				hideBuyIcon(false, "book.hasFree()_22");
			} else {
				hideBuyIcon(true, "ABCD");
			}
			updateBuyIcon();
			checkOnlineBookThen(new ActionRunnable(r, "loadBuyHistoryByBookId()"));
		} else if (book.getBookType() == BookType.EPUB && book.getBookScore() > 0f) {
			VipAccount vipAccount = PreferenceStore.getVipInfo();
			if (book.isVip() && vipAccount != null && vipAccount.getVipFreeTime() > 0L) {
				hideBuyIcon(false, "vipUser read vipBook");
			} else {
				checkBookBoughtStatus = true;
				checkBoughtForOld(book.getBookID(), new ActionRunnable(r, "loadBuyHistoryForOld()"));
			}
		} else if (book.getBookType() != BookType.ONLINE && book.getBookScore() == 0f) {
			hideBuyIcon(false, "book.getBookScore() == 0");
		}

		// Imported books never show the buy icon, whatever the type branch above decided.
		if (book.isImportedBook()) {
			hideBuyIcon(false, "book.isImportedBook2()");
		}
		if (!checkBookBoughtStatus) {
			ActionRunnable ar = new ActionRunnable(r, "other");
			ar.run();
		}
	}

	/**
	 * Errors from the reader core go through handleException with innerRetry 0, so
	 * openPurchasePage applies its page checks.
	 */
	@Override
	public boolean handleError(Throwable t) {
		return handleException(t, 0);
	}

	/**
	 * Returns true when the throwable was handled here. It first tries branches that reload or
	 * route, then swallows network errors, and only in debug builds shows the stack trace. A
	 * release build returns false for anything else, leaving the caller to report it.
	 */
	private boolean handleException(Throwable t, int innerRetry) {
		if (t == null) {
			return true;
		}
		Book book = getCurBook();
		Logger.e(tag, "procressException:", t);
		// A CodeException reopens the book through onBookSelected on the UI thread. Setting
		// lastReadTime to 1 lets one tap on buyDialogView retry the load later.
		if ((t instanceof CodeException)) {
			Bundle b = new Bundle();
			b.putInt("chapter_index", ((CodeException) t).getCode());
			postRunOnUi(new UITask(this, b) {
				@Override
				public void run() {
					BookReadingActivityV2.this.onBookSelected(book);
					BookReadingActivityV2.this.lastReadTime.set(1L);
				}
			});
			return true;
		}
		String className = t.getClass().getSimpleName();
		t.printStackTrace();
		// Status errors, and NetworkOnMainThreadException matched by its simple class name, reopen
		// at the reader's current record without forcing a refresh.
		if ((t instanceof StatusException) || "NetworkOnMainThreadException".equalsIgnoreCase(className)) {
			startBookOpenInitTask(readerView.getCurrentReaderRecord(), false, "procressException(1)");
			return true;
		}
		if ((t instanceof CodedFailureException)) {
			CodedFailureException ex = (CodedFailureException) t;
			if (ex.getCode() == ExceptionCode.CODE_001) {
				startBookOpenInitTask(readerView.getCurrentReaderRecord(), false, "procressException(2)");
				return true;
			}
		}

		// A chained failure on a downloaded non-online book leaves the reader for the book details
		// page.
		if (t instanceof ChainedException && book != null) {
			if (book.isDownloadBook() && book.getBookType() != BookType.ONLINE) {
				postRunOnUi(new UITask(this, null) {
					@Override
					public void run() {
						BookReadingActivityV2.this.startActivity(BookDetailsActivityV2.intentFromIds(SupperApplication.getInstance(),
								book.getBookID(), book.getBookTitle(), BookReadingActivityV2.class.getSimpleName()));
						BookReadingActivityV2.this.finish();
					}
				});
				return true;
			}
		}
		// Whole-book titles go through onBookSelected. Otherwise the purchase page opens for the
		// failing chapter, unless a theme or night switch happened in the last 5 seconds.
		if ((t instanceof ItemPurchaseException)) {
			final ItemPurchaseException ipe = (ItemPurchaseException) t;
			if (book != null && book.isNeedBuyAll()) {// 全本
				postRunOnUi(new UITask(this, ipe.getItem()) {
					@Override
					public void run() {
						BookReadingActivityV2.this.onBookSelected(book);
					}
				});
				return true;
			}

			postRunOnUi(new UITask(this, ipe.getItem()) {
				@Override
				public void run() {
					long lastTime = BookReadingActivityV2.this.chapterStartTime.get();
					long now = System.currentTimeMillis();
					// With a switch stamped at t, an error at t+3000 opens nothing, while one at
					// t+6000, or with no switch stamped (0), opens the page.
					if (lastTime <= 0 || (now - lastTime > 5000)) {
						Chapter chapter = (Chapter) getData();
						BookReadingActivityV2.this.openPurchasePage(getContext(), chapter, innerRetry, true, BookReadingActivityV2.class.getName());
					}
				}
			});
			return true;
		}

		// Offline state and connection or empty-data errors are treated as handled and only toast
		// in debug builds. The other branches then show nothing for them.
		if (!NetworkUtil.isAvailable(SupperApplication.getInstance()) || t instanceof UnknownHostException
				|| t instanceof SocketTimeoutException || t instanceof ConnectException
				|| t instanceof ConnectTimeoutException || t instanceof EmptyDataException) {
			if (AppConstants.isDebugModel()) {
				ToastUtils.show(SupperApplication.getInstance(), "请打开网络");
			}
			return true;
		}
		Logger.e(tag, "Exception:", t);
		if (!AppConstants.isDebugModel()) {
			return false;
		}
		postRunOnUi(new UITask(this, t) {
			@Override
			public void run() {
				if (BookReadingActivityV2.this.isFinishing() || BookReadingActivityV2.this.destroyed) {
					return;
				}
				SupperActivity.showAlertDialog(BookReadingActivityV2.this, "error", ExceptionUtil.getStackTrace((Exception) getData()),
						"ok", null, null);
			}
		});
		return true;
	}

	private static void resetSelIndex() {
		lastSelIndex = -100;
	}

	/**
	 * Opens the single-chapter purchase page under request code 12. Whole-book titles with a paid
	 * chapter go to onBookSelected instead, and lastSelIndex stops a second page from opening
	 * before a result arrives.
	 */
	public void openPurchasePage(Context context, Chapter chapter, int innerRetry, boolean showDialog, String from_class) {
		Book book = getCurBook();
		if (book.isNeedBuyAll() && chapter != null && chapter.getCoin() > 0) {
			onBookSelected(book);
			return;
		}
		// 不要打开多次
		if (lastSelIndex == 12) {
			return;
		}


		// With a displayed page, the purchase page opens only when innerRetry is 1, the helper's
		// record sits at the very start of a chapter, or the previously remembered page had not
		// finished loading. The current page is remembered either way for the next call.
		Page pi = readerView.getDisplayPageInfo();
		if (pi == null) {
			Logger.e(tag, "pi is null");
		} else {
			BookReadRecord r = readerView.getHelper().n();
			boolean firstChapter = (r != null && r.getShowableIndex() == 0 && r.getIndexOfShowable() == 0);
			boolean stop = !(innerRetry == 1 || firstChapter || (currentPageInfo != null && !currentPageInfo.isLoaded()));
			currentPageInfo = pi;

			if (stop) {
				return;
			}
		}
		advertBuyFlagAuto = PathUtil.isAdvertBuyFlagAuto(book.getBookID());
		// The result of this page comes back in onActivityResult under code 12, carrying the
		// chapter index to reopen.
		Intent intent = SignlePurchaseActivity.createIntent(context, book, chapter);
		intent.putExtra("from_class", from_class);
		SupperActivity.putPageFrom(getPageFromIntent(), intent);
		startActivityForResult(intent, 12);
		currentPageInfo = null;
		// 12 marks an open purchase page until reset
		lastSelIndex = 12;
	}

	/**
	 * Builds a statistics record for the reading page: page name, parent page from the page
	 * history, book params, the action name, action params serialized to JSON, and the target.
	 * Null arguments are left out.
	 */
	public StatRecord buildStatEvent(ActionType action, Object actionParams, String target) {
		StatRecord record = StatRecord.getNewInstance();
		record.setPage(PageId.yu_du.name());
		record.setParentPage(getPageWithParams());
		record.addParamForPage(buildPageParams());
		if (action != null) {
			record.setAction(action.name());
		}
		if (actionParams != null) {
			Gson gson = JsonUtil.getGson();
			String params = gson.toJson(actionParams);
			record.setActionParams(params);
		}
		if (target != null) {
			record.setTarget(target);
		}
		return record;
	}

	/**
	 * Book id and page name for statistics. Imported books report their title as book_id and add
	 * import=1.
	 */
	private Map<String, Object> buildPageParams() {
		Map<String, Object> pageParams = new HashMap<>();
		Book book = getCurBook();
		if (book != null) {
			String bookID = book.getBookID();
			if (book.isImportedBook()) {
				bookID = book.getBookTitle();
				pageParams.put("import", "1");
			}
			pageParams.put("book_id", bookID);
		}
		pageParams.put("page_name", "阅读页");
		return pageParams;
	}

	/**
	 * Page behaviour data uses the same book params that buildStatEvent attaches.
	 */
	@Override
	public Map<String, Object> getExtraBehaviorData() {
		return buildPageParams();
	}

	/**
	 * Action 1 comes from onCreate, 2 from onNewIntent, 3 from a deep link. The id is taken from
	 * this.bookId for action 3 or the "book_id" extra otherwise, and the book object's own id
	 * overrides both. An empty result returns without loading.
	 */
	private void loadBook(Book book, int action) {
		String bookID = null;
		if (action == 3) {
			bookID = this.bookId;
		} else {
			bookID = getIntent().getStringExtra("book_id");
		}
		if (StringUtils.isEmptyV2(bookID) && book != null) {
			bookID = book.getBookID();
		}
		if (book != null && StringUtils.isNotEmptyV2(book.getBookID())) {
			bookID = book.getBookID();
		}
		if (StringUtils.isEmptyV2(bookID)) {
			return;
		}
		prefetchBook(bookID);
		// For action 2, the same id returns at once and keeps the current position. A different id
		// resets the buy state, the shared history and the reader view before loading.
		if (action == 2) {
			Book curBook = getCurBook();
			if (curBook != null && bookID.equalsIgnoreCase(curBook.getBookID())) {
				return;
			}
			resetBuyState();
			clearBuyHistory();
			if (readerView != null) {
				readerView.changeToNewBook();
			}
			if (book != null) {
				setCurBook2(book, "checkBookIsValid()");
			}
		}
		// Only the target chapter id is handed to ReadBookTask.
		String targetChapterId = getIntent().getStringExtra("_target_chap_id_");
		String targetChapterIndex = getIntent().getStringExtra("_target_chap_index_");
		new ReadBookTask(this, bookID, book) {
			@Override
			protected void onSuccess(Object t) throws Exception {
				onBookLoaded((Book) t);
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				BookReadingActivityV2.this.showProgressDialog("");
			}

			protected void onBookLoaded(Book t) throws Exception {
				super.onSuccess(t);
				if (t != null) {
					BookReadingActivityV2.this.setCurBook2(t, "LoadBookByIdTask()");
				}
			}

			// Runs whether the load succeeded or failed. The shelf flag applies to action 1 only,
			// and the reader opens a chapter when any book is known; with no book at all the
			// activity finishes.
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				if (action == 1 && BookReadingActivityV2.this.needAddToBookShelf()) {
					BookReadingActivityV2.this.updateShelfState(false);
					PreferenceStore.setBookKeyDownloaded(getBookId());
				}
				BookReadingActivityV2.this.closeProgressDialog();
				Book book = BookReadingActivityV2.this.getCurBook();
				if (book != null) {
					BookReadingActivityV2.this.openBookChapter();
					BookReadingActivityV2.this.reloadReadingState();
				} else {
					BookReadingActivityV2.this.finish();
				}
			}
		}.setChapterId(targetChapterId).execute();
	}

	/**
	 * Starts BookFreeCountTask for the id. The task is started with no handling of its result
	 * here.
	 */
	private void prefetchBook(final String bookID) {
		BookFreeCountTask task = new BookFreeCountTask(this, bookID) {
		};
		task.execute();
	}


    /**
     * Logs a read event, then brings the reader to onReaderReady exactly once on every path. The
     * path depends on the shelf's update flags: no flags or an imported book go straight there,
     * content updates reload the book first, and chapter-list updates refresh the list first.
     */
    private void openBookChapter() {
        Book book = getCurBook();
        if ((book == null)) {
            return;
        }
        DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.Read, book.getRequestId());
        if (book.isImportedBook()) {
            this.onReaderReady((BookReadRecord) null);
        } else {
            boolean isChapterListUpdated = BookShelfFragment.isChapterListUpdated(book);
            boolean isContentUpdated = BookShelfFragment.isContentUpdated(book);
            if (!isChapterListUpdated && !isContentUpdated) {
                (this).onReaderReady((BookReadRecord) null);
            } else {
                // When both flags are set, the book is reloaded, and the chapter list refresh
                // chained from its onFinally calls onReaderReady, so it is not called here as
                // well.
                if (isChapterListUpdated && isContentUpdated) {
                    (new LoadBookTask(this, book.getBookID()) {
                        protected void onFinally() throws RuntimeException {
                            super.onFinally();
                            long nextUpdateTime = BookShelfFragment.getChapterUpdateTime(BookReadingActivityV2.this.getCurBook().getBookID());
                            BookReadingActivityV2.this.refreshChapterList(nextUpdateTime);
                        }
                    }).execute();

                } else {
                    if (isChapterListUpdated) {
                        long nextUpdateTime = BookShelfFragment.getChapterUpdateTime(book.getBookID());
                        this.refreshChapterList(nextUpdateTime);
                    }

                    if (isContentUpdated) {
                        (new LoadBookTask(this, book.getBookID()) {
                            protected void onFinally() throws RuntimeException {
                                super.onFinally();
                                BookReadingActivityV2.this.onReaderReady((BookReadRecord) null);
                                BookShelfFragment.refreshBookShelf();
                            }
                        }).execute();
                    }
                }
            }
        }
    }

    /**
     * Refreshes the chapter list from nextUpdateTime while the background loading view shows.
     * onFinally calls onReaderReady and refreshes the shelf whether or not the update succeeded.
     */
    private void refreshChapterList(long nextUpdateTime) {
        Book book = getCurBook();
        (new ChapterListUpdateTask(this, book, nextUpdateTime) {
            protected void onSuccess(Object chapters) throws Exception {
                onChaptersLoaded((List<Chapter>) chapters);
            }

            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                BookReadingActivityV2.this.setBgLoadingViewVisible2(true, "startUpdateChapterList");
            }

            protected void onChaptersLoaded(List<Chapter> chapters) throws Exception {
                super.onSuccess(chapters);
                Logger.e(this.tag, "章节更新成功！");
            }

            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookReadingActivityV2.this.onReaderReady((BookReadRecord) null);
                BookShelfFragment.refreshBookShelf();
            }
        }).execute();
    }

    // Re-arms message -2, at most two minutes ahead
    private void scheduleIdleMessage() {
        // Removing first keeps a single pending -2 message. When it fires, executeMessage simply
        // removes it again.
        this.removeMessage(-2);
        this.sendEmptyMessageDelayed(-2, Math.min(adIntervalMs, 2 * 60 * 1000));
    }

    /**
     * Reloads an SDK banner, re-reads ad config without starting new ads (type 2), refreshes the
     * buy icon and discount, resumes the reader, then re-arms the idle message and the clock.
     * Non-imported books also re-sync the user's gold.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isSelfBanner()) {
            Logger.e(tag, "onResume is_self");
        } else if (hasThirdPartyBanner()) {
            try {
                // removeCallbacks comes before the direct reload, so a queued bannerReloadRunnable
                // does not reload the banner a second time.
                if (this.bannerAd != null) {
                    this.sdkBannerContainer.removeCallbacks(bannerReloadRunnable);
                    this.bannerAd.reload();
                }
                Logger.e(tag, "onResume is_sdk");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(tag, "onResume no ad");
        }

        loadAdvertConfig(2);
        updateBuyIcon();
        showDiscount();

        this.removeMessage(-2);

        this.readerView.onResume();

        this.fontIndex = 0;

        if (this.pageIndex <= 0) {
            this.pageIndex = DensityUtil.getStatusBarHeight(this);
        }

        // Posted with zero delay, so it is handled on the next loop of the main thread, after
        // onResume returns.
        this.sendEmptyMessageDelayed(SettingService.messageCodeV, 0);

        long interval;
        // Screen-open minutes are clamped to 2..10: 15 becomes 10 (600000 ms), 1 becomes 2 (120000
        // ms). No style leaves 0, which then becomes the 2-minute default.
        if (readStyle != null) {
            int minutes = readStyle.getScreenOpenTime();
            if (minutes > 10) {
                minutes = 10;
            } else if (minutes < 2) {
                minutes = 2;
            }
            interval = minutes * 60 * 1000;
        } else {
            interval = 0L;
        }
        if (interval == 0) {
            interval = 2 * 60 * 1000;
        }
        this.adIntervalMs = interval;

        try {
            this.scheduleIdleMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gold sync is skipped only for imported books. With no book loaded yet it still runs.
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            Book book = this.getCurBook();
            if ((book == null) || (!book.isImportedBook())) {
                this.syncUserGold(user.getUserID());
            }

        }
        this.checkNetworkDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reader is paused first. Then a duplicate of the current page layout is kept in
        // pausedReadRecord, and progress and style are saved synchronously.
        this.readerView.onPause();
        if (this.readerView.getHelper() != null) {
            Page curPage = this.readerView.getCurPageInfo();
            if (curPage != null && curPage.getLayout() != null) {
                this.pausedReadRecord = curPage.getLayout().duplicate();
            }
        }
        // saveReadStyle(true) writes through the DAO on this thread instead of sending a style
        // event, so the style is stored before the activity can be killed.
        this.saveProgress(true);
        this.saveReadStyle(true);
    }

    /**
     * Stores the reader's current record in the in-memory cache used by updateReadingProgress and
     * in the database, then stores the shelf index from the "book_index" extra (-1 when absent).
     * Nothing happens before a helper exists, and failures are only printed.
     */
    private void saveProgress(boolean sync) {
        if (readerView.getHelper() == null) {
            return;
        }

        try {
            Book book = getCurBook();

            if (this.readerView.getCurrentReaderRecord() != null) {
                BookReadRecord currentReaderRecord = this.readerView.getCurrentReaderRecord();
                if (currentReaderRecord != null) {
                    try {
                        // The last-read chapter title comes from the current page's footer. A
                        // failure here still lets the record be saved.
                        currentReaderRecord.setLastReadChapterTitle(readerView.getCurPageInfo().getFooter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ReadRecordAllListLoadTask.putReadRecord(book.getBookID(), currentReaderRecord);
                this.readRecordDao.saveReadRecord(currentReaderRecord);
                int bookIndex = getIntent().getIntExtra("book_index", -1);
                BookShelfFragment.saveBookIndex(book.getBookID(), bookIndex, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sync true writes the style through readStyleDao. false hands it to SettingService as an
     * event. With no style there is nothing to save.
     */
    private void saveReadStyle(boolean sync) {
        if (readStyle == null) {
            return;
        }

        if (sync) {
            try {
                readStyleDao.saveReadStyle(readStyle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SettingService.sendReadStyleEvent(readStyle, this);
        }
    }

    /**
     * Night mode uses a fixed translucent dark colour. Otherwise the loading view takes the
     * theme's background drawable when its resource id is positive, or else its plain colour. With
     * no style the background is left unchanged.
     */
    private void updateBackground() {
        try {
            if (isNightMode()) {
                this.loadingView.setBackgroundColor(0x800F0F0F);
                return;
            }
            try {
                if (readStyle == null) {
                    return;
                }
                FontTheme fontTheme = com.kk.reader.core.ThemeManager.getThemeById(getCurrentReaderStyle().getThemeId());
                if (fontTheme.getBgRes() > 0) {
                    this.loadingView.setBackgroundResource(fontTheme.getBgRes());
                } else {
                    this.loadingView.setBackgroundColor(fontTheme.getBgColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in order: page counter and chapter cache, a final bottom-banner report, the MAX
     * ads, all banners, the shared chapter ads, a final read-time flush, the top banner, listeners
     * and receivers. Static state is reset after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Logger.e("TAG_FOR_BANNER", "onDestroy()");
        PageLoader.resetPageCounter();
        BookApi.clearChapterCache();
        // Type -1 bypasses the 10-show threshold in reportBottomBannerShow, so counts gathered
        // since the last report are still sent.
        reportBottomBannerShow(-1);
        if (this.bannerAd2 != null) {
            try {
                this.bannerAd2.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (this.rewardedAd != null) {
            this.rewardedAd.destroy();
        }
        if (this.fullScreenAd != null) {
            try {
                this.fullScreenAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            closeAllBanners("onDestroy()");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ADRunnable endAd = MainActivityV2.getChapterEndAd();
            if (endAd != null) {
                endAd.destroy();
            }
            endAd = MainActivityV2.getChapterMiddleAd();
            if (endAd != null) {
                endAd.destroy();
            }

            if (chapterAd != null) {
                chapterAd.destroy();
                chapterAd = null;
            }
            endAd = MainActivityV2.getVideoAd();
            if (endAd != null) {
                endAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Source 1 lowers the save threshold to 0 seconds, so whatever time has been counted is
        // written as a read log, provided timing had started.
        this.flushReadTime(1);

        if (this.adRunnable != null) {
            this.adRunnable.destroy();
        }

        ThemeManager.getInstance().unregisterView(getGlobalView());

        this.clearListeners();
        try {
            PageLoader.clearMarks();
            if (battReceiver != null) {
                this.unregisterReceiver(battReceiver);
            }
            if (globalSearchAdapter != null) {
                globalSearchAdapter.destory();
                globalSearchAdapter = null;
            }
            shareHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChapterListTask.flushProgress();
        clearBuyHistory();

        if (this.readerView != null) {
            this.readerView.destory();
        }
        try {
            if (this.currentPageInfo != null && this.currentPageInfo.getImage() != null && !this.currentPageInfo.getImage().isRecycled()) {
                this.currentPageInfo.getImage().recycle();
                this.currentPageInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // An open-in launch starts GuideActivityV2 after the reader closes when the application
        // flag is not yet set.
        if ("ACTION_OPEN_IN".equalsIgnoreCase(getIntent().getAction())) {
            if (!SupperApplication.isFlagSet()) {
                startActivity(GuideActivityV2.createIntent(getApplicationContext()));
            }
        }
        if (chapterList != null) {
            chapterList.clear();
        }
        BookReadingActivityV2.readStyle = null;

        // The overlay alpha is stored as the reading page lightness, which onCreate turns back
        // into the brightness bar levels.
        if (this.topPanel != null) {
            PreferenceStore.setReaderPageLightness(this.topPanel.getAlpha());
        }
    }

    /**
     * showOrHideAdvert2 runs for every result first. Request 41394 with RESULT_OK reloads VIP info
     * and stops. A search result (114) loads its position. Every other path resets lastSelIndex so
     * the purchase page may open again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showOrHideAdvert2();
        Book book = getCurBook();
        if (requestCode == 41394 && resultCode == RESULT_OK) {
            this.loadVipInfo();
            return;
        } else if ((requestCode == 114) && (data != null)) {
            SearchResult result = ((SearchResult) data.getSerializableExtra("search_result"));
            if (result == null) {
                return;
            }

            // Loads the book at the search hit's chapter and character position. Errors go through
            // handleException with innerRetry 1, and the default handling runs only when it
            // returns false.
            new BookLoadTask2(this, book, readStyle, result.getChapterIndex(), result.getPosition()) {
                protected void onSuccess(Object result) throws Exception {
                    onPageLoaded((PageLoader) result);
                }

                protected void onPreExecute() throws Exception {
                    BookReadingActivityV2.this.setBgLoadingViewVisible2(true, "onActivityResult_GLOBAL_SEARCH");
                }

                protected void onPageLoaded(PageLoader loader) throws Exception {
                    BookReadingActivityV2.this.applyReaderHelper(loader);
                }

                protected void onFinally() throws RuntimeException {
                    BookReadingActivityV2.this.setBgLoadingViewVisible2(false, "onActivityResult_GLOBAL_SEARCH");
                }

                protected void onException(Exception error) throws RuntimeException {
                    if (BookReadingActivityV2.this.handleException(error, 1)) {
                        return;
                    } else {
                        super.onException(error);
                    }
                }
            }.execute();
        }

        resetSelIndex();

        // After the write-settings screen, the brightness bar that is visible writes its value to
        // the system brightness, at least 5: progress 2 writes 5, progress 40 writes 40.
        if (requestCode == 112) {
            if (styleDaySeekBar != null && styleDaySeekBar.getVisibility() == View.VISIBLE) {
                setScreenBrightness(Math.max(styleDaySeekBar.getProgress(), 5));
            }
            if (nightSeekBar != null && nightSeekBar.getVisibility() == View.VISIBLE) {
                setScreenBrightness(Math.max(nightSeekBar.getProgress(), 5));
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // The bought chapter is compared with the chapter on screen. The same chapter
                // returns without reloading. A chapter before the current one is marked hidden,
                // and a later one opens at its start. With no current page known, the record is
                // used unchanged.
                int chapterIndex = data.getIntExtra("start_chapter_id_index", 0);
                int currentChapterIndex = -1;
                Page curPage;
                if (readerView != null && (curPage = readerView.getCurPageInfo()) != null
                        && curPage.getLayout() != null) {
                    BookReadRecord record;
                    if ((record = curPage.getLayout()) != null) {
                        currentChapterIndex = record.getChapterIndex();
                    }
                }
                BookReadRecord record = new BookReadRecord();
                record.setChapterIndex(chapterIndex);
                record.setBookId(book.getBookID());
                if (currentChapterIndex != -1) {
                    if (chapterIndex == currentChapterIndex) {
                        return;
                    } else if (currentChapterIndex > chapterIndex) {
                        record.setHidden(true);
                    } else if (currentChapterIndex < chapterIndex) {
                        record.setShowableIndex(0);
                        record.setIndexOfShowable(0);
                    }
                }

                startBookOpenInitTask(record, false, "onActivityResult(buy)");
                reloadPageIfNeeded(false);
            } else {// 取消购买
                // Cancelled purchase: a whole-book title whose next chapter costs coins closes the
                // reader. For example, at chapter 4 of a 10-chapter list, a paid chapter 5
                // finishes the activity. Without a helper the reader closes as well.
                if (readerView != null && readerView.getHelper() != null) {
                    if (book != null && book.isNeedBuyAll()) {
                        try {
                            BookReadRecord bookReadRecord = readerView.getCurrentReaderRecord();
                            if (bookReadRecord != null) {
                                if ((chapterList != null) && (bookReadRecord.getChapterIndex() + 1 <= chapterList.size() - 1)
                                        && (chapterList.get(bookReadRecord.getChapterIndex() + 1).getBook().getCoin() > 0)) {
                                    finish();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    this.finish();
                }
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                PageLoader.resetPageCounter();
                // Directory picks go through processChapterChange, so a paid chapter can still
                // lead to the purchase page. A negative index only shows an error toast.
                if ("ACTION_BOOK_DIR".equals(data.getAction())) {
                    final int chapterIndex = data.getIntExtra("index", -1);
                    if (chapterIndex >= 0) {
                        processChapterChange(chapterIndex);
                    } else {
                        ToastUtils.show(this, "参数错误,请重试!chapterIndex=" + chapterIndex);
                    }
                } else if ("ACTION_BOOK_MARK".equals(data.getAction())) {
                    final Bookmark bookmark = ((Bookmark) data.getSerializableExtra("data"));
                    if (bookmark == null) {
                        return;
                    }

                    // Bookmarks load a new PageLoader at the saved position with the background
                    // loading view shown during the task.
                    new BookLoadTask2(
                            this.getApplicationContext(),
                            book,
                            readStyle,
                            bookmark
                    ) {
                        @Override
                        protected void onSuccess(Object result) throws Exception {
                            onPageLoaded((PageLoader) result);
                        }

                        @Override
                        protected void onPreExecute() throws Exception {
                            BookReadingActivityV2.this.setBgLoadingViewVisible2(true, "ACTION_BOOK_MARK");
                        }

                        protected void onPageLoaded(PageLoader loader) throws Exception {
                            BookReadingActivityV2.this.applyReaderHelper(loader);
                        }

                        @Override
                        protected void onFinally() throws RuntimeException {
                            BookReadingActivityV2.this.setBgLoadingViewVisible2(false, "ACTION_BOOK_MARK");
                        }
                    }.execute();
                } else if ("ACTION_BOOK_NOTE".equals(data.getAction())) {
                    PagePositionRecord record = (PagePositionRecord) data.getSerializableExtra("data");
                    if (record == null) {
                        return;
                    }

                    // A note jumps to the note's page start. The current record is reused when
                    // present, so its book id stays; otherwise a record for this book is created.
                    BookReadRecord readRecord = readerView.getCurrentReaderRecord();
                    if (readRecord == null) {
                        readRecord = new BookReadRecord();
                        readRecord.setBookId(book.getBookID());
                    }

                    readRecord.setChapterIndex(record.getChapterIndex());
                    readRecord.setShowableIndex(record.getPageStartShowableIndex());
                    readRecord.setIndexOfShowable(record.getPageStartIndexOfShowable());

                    startBookOpenInitTask(readRecord, false, "onActivityResult(笔记)");
                }
            } else if (requestCode == 11) {
                // A newly added note becomes a page mark, and the page is redrawn so the mark
                // appears.
                PageLoader.addMark((PagePositionRecord) data.getSerializableExtra("data"));
                reloadCurrentPage(false);
            } else if (requestCode == 111) {
                // The overlay-permission result matters only on API 23 and later. When the
                // permission is granted, the eye-care window is shown and counted; otherwise a
                // toast explains that it will not work.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(SupperApplication.getInstance())) {
                        PreferenceStore.setTipsForEye(true);
                        WindowUtils.show(BookReadingActivityV2.this);
                        final Map<String, String> params = new HashMap<>();
                        params.put("version_code", SettingService.getVersionCode() + "");
                        MobclickAgent.onEventValue(SupperApplication.getInstance(), "EYE_COUNT_BY_OPEN", params, 1);
                    } else {
                        ToastUtils.show(this, "未获取到“允许在其它应用的上层显示”权限，护眼模式将不能正常使用");
                    }
                }
            }
        }
    }

    /**
     * Opens chapterIndex at its first character, or sends the reader to the purchase page first.
     * Negative indexes and indexes past the chapter list return without doing anything.
     */
    private void processChapterChange(int chapterIndex) {
        if (chapterIndex < 0) {
            return;
        }
        final Book book = this.getCurBook();
        BookReadRecord target = new BookReadRecord();
        target.setBookId(book.getBookID());
        target.setChapterIndex(chapterIndex);
        target.setShowableIndex(0);
        target.setIndexOfShowable(0);
        if ((chapterList == null) || (chapterList.size() == 0) ||
                (chapterIndex >= chapterList.size())) {
            return;
        }

        // ONLINE books open at once when the book or the whole store is free, or when a VIP book
        // meets remaining VIP time. Otherwise a paid chapter that is neither cached on disk nor
        // auto-downloadable opens the purchase page.
        if (book.getBookType() == Book.BookType.ONLINE) {
            if (book.hasFree() || User.hasGlobalFree()) {
                this.startBookOpenInitTask(target, false, "procressChangeChapterIndex(1)");
                return;
            }

            if (book.isVip()) {
                VipAccount vipAccount = PreferenceStore.getVipInfo();
                if ((vipAccount != null) && (vipAccount.getVipFreeTime() > 0)) {
                    this.startBookOpenInitTask(target, false, "procressChangeChapterIndex(2)");
                    return;
                }
            }

            boolean needBuy = false;
            Chapter chapter = null;

            if (chapterList == null) {
                if (readerView.getHelper() != null) {
                    chapterList = readerView.getHelper().getChapters();
                }
            }

            if ((chapterList != null)) {
                if ((chapterList.size() > 0) && (chapterIndex < chapterList.size())) {
                    chapter = chapterList.get(chapterIndex).getBook();
                    if (chapter != null &&
                            chapter.getCoin() > 0 &&
                            (!this.hasCachedChapter(chapter)) &&
                            (DownloadOnLineFreeBookTask.canAutoDownload(
                                    chapter,
                                    book,
                                    R2aActivity.createSingleBuyInfo(chapter, chapter.getCoin(), book).getPayNum()) != DownloadOnLineFreeBookTask.STATUS_OK)) {
                        needBuy = true;
                    }
                }
            }

            if (needBuy) {
                // innerRetry 1 makes openPurchasePage skip its displayed-page check, so a chosen
                // chapter always reaches the purchase page unless one is already open.
                openPurchasePage(this, chapter, 1, true,
                        BookReadingActivityV2.class.getName());
            } else {
                this.startBookOpenInitTask(target, false, "procressChangeChapterIndex(3)");
            }
        } else {
            this.startBookOpenInitTask(target, false, "procressChangeChapterIndex(4)");
        }
    }



    /**
     * Loads pages for record through BookLoadTask2 and applies them to the reader. adShown drops
     * any call made while a load is running, so the first caller's record wins. forceRefresh and
     * message are passed to the task and the log.
     */
    private void startBookOpenInitTask(BookReadRecord record, final boolean forceRefresh, final String message) {
        if (adShown)
            return;
        final Book book = getCurBook();
        adShown = true;
        onBookOpening(book);
        BookLoadTask2 task = new BookLoadTask2(this, book, readStyle, record, forceRefresh) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                onLoaded((PageLoader) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                BookReadingActivityV2.this.setBgLoadingViewVisible2(true, "startBookOpenInitTask_" + message);
            }

            // When the task prepared the book, the prepared book replaces curBook and its
            // RankReward fills adCount. A record at the start of a chapter resets both chapter
            // progress bars to 0.
            protected void onLoaded(final PageLoader helper) throws Exception {
                if (getPrepareBook()) {
                    Book book = getBook();
                    BookReadingActivityV2.this.setCurBook2(book, "BookOpenInitTask()");
                    RankReward rankReward = getLoadResult();
                    if (rankReward != null) {
                        BookReadingActivityV2.this.adCount = rankReward.getAwardUserTotal();
                    }
                }
                BookReadRecord configRecord = getReadRecord();
                if ((configRecord != null) && (configRecord.getShowableIndex() == 0)
                        && (configRecord.getIndexOfShowable() == 0)) {
                    BookReadingActivityV2.this.daySeekBar.setProgress(0);
                    BookReadingActivityV2.this.nightProgressSeekBar.setProgress(0);
                }
                if (getPrepareBook()) {
                    BookReadingActivityV2.this.showFreeTimeToast();
                }
                BookReadingActivityV2.this.applyReaderHelper(helper);

                final Book currentBook = BookReadingActivityV2.this.getCurBook();
                // An EPUB is added to the shelf once per activity, at the "book_index" position
                // (-1 when absent).
                if (BookReadingActivityV2.this.loadState == 0) {
                    if (currentBook != null && currentBook.getBookType() == Book.BookType.EPUB) {
                        int indexMore = BookReadingActivityV2.this.getIntent().getIntExtra("book_index", -1);
                        BookShelfFragment.addToShelf(currentBook.getBookID(), BookReadingActivityV2.this, indexMore);
                        BookReadingActivityV2.this.loadState = 1;
                    }
                }
                // Starts read-time accounting: flushReadTime measures elapsed time from this
                // stamp.
                BookReadingActivityV2.this.dialogCounter.set(System.currentTimeMillis());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Book book = BookReadingActivityV2.this.getCurBook();
                // For a prepared ONLINE book, offline state or network and empty-data errors show
                // a network dialog that finishes the reader. Everything else goes through
                // handleException, and an error dialog that also finishes follows only when it
                // returns false.
                if (getPrepareBook() && book.getBookType() == Book.BookType.ONLINE) {
                    // 网络异常或空数据
                    if (!NetworkUtil.isAvailable(SupperApplication.getInstance())
                            || e instanceof UnknownHostException
                            || e instanceof SocketTimeoutException
                            || e instanceof ConnectException
                            || e instanceof ConnectTimeoutException
                            || e instanceof EmptyDataException) {

                        SupperActivity.showAlertDialog(BookReadingActivityV2.this, EMPTY, "网络不好,请检查网络设置\n重新获取", EMPTY, new DismissListener.DismissCallback() {
                            @Override
                            public void onDismiss(Context context, Bundle data) {
                                BookReadingActivityV2.this.finish();
                            }
                        }, null);
                        return;
                    }
                }
                if (!BookReadingActivityV2.this.handleException(e, 1)) {
                    SupperActivity.showAlertDialog(BookReadingActivityV2.this, EMPTY,
                            getErrorMessage(e), EMPTY, new DismissListener.DismissCallback() {
                                @Override
                                public void onDismiss(Context context, Bundle data) {
                                    BookReadingActivityV2.this.finish();
                                }
                            }, null);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared first, so any follow-up work below may start another load.
                BookReadingActivityV2.this.adShown = false;
                if (getPrepareBook()) {
                    BookReadingActivityV2.this.showFullScreenHint();
                    BookReadingActivityV2.this.checkBuyState(BookReadingActivityV2.this.getCurBook());
                }
                // If no chapters reached the base class yet, they come from the static list, or
                // from the task's reader as a fallback.
                boolean hasContent = (BookReadingActivityV2.this.loadedChapters != null) && (BookReadingActivityV2.this.loadedChapters.size() != 0);
                if (!hasContent) {
                    if (BookReadingActivityV2.chapterList != null && BookReadingActivityV2.chapterList.size() > 0) {
                        BookReadingActivityV2.this.updateChapters(chapterList);
                    } else if (getReader() != null && getReader().getChapters() != null) {
                        BookReadingActivityV2.this.updateChapters(getReader().getChapters());
                    }
                }

                // When the book was prepared and is loaded, the loading view stays up and
                // messageCodeUpperB is posted 50 seconds later (onProgress posts the same code
                // sooner). In every other case the loading view is hidden at once.
                if (getPrepareBook()) {
                    if (!isLoaded()) {
                        BookReadingActivityV2.this.setBgLoadingViewVisible2(false, "startBookOpenInitTask-2");
                    } else {
                        BookReadingActivityV2.this.sendEmptyMessageDelayed(SettingService.messageCodeUpperB,
                                50 * 1000L);
                    }
                } else {
                    BookReadingActivityV2.this.setBgLoadingViewVisible2(false, "startBookOpenInitTask-3");
                }
                BookReadingActivityV2.this.reloadPageIfNeeded(false);
                BookReadingActivityV2.this.setupFontThemes();

                BookReadingActivityV2.this.loadChapterComments2(true);

                BookReadingActivityV2.this.showDiscount();
            }
        };
        task.execute();
    }


    /**
     * Shows or hides the background loading view. Night mode uses the night progress bar over a
     * translucent dark colour; day mode uses the day bar over the theme background. Visibility is
     * only set when it differs.
     */
    private void setBgLoadingViewVisible2(boolean visible, String from) {
        Logger.e(tag, "setBgLoadingViewVisible(" + visible + "),from=" + from);
        if (visible) {
            if (isNightMode()) {
                final int progressBarVisible = progressBar.getVisibility();
                if (progressBarVisible != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
                final int pbVisible = nightProgressBar.getVisibility();
                if (pbVisible != View.VISIBLE) {
                    nightProgressBar.setVisibility(View.VISIBLE);
                }
                loadingView.setBackgroundColor(0x800F0F0F);
            } else {
                final int progressBarVisible = progressBar.getVisibility();
                if (progressBarVisible != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                final int pbVisible = nightProgressBar.getVisibility();
                if (pbVisible != View.GONE) {
                    nightProgressBar.setVisibility(View.GONE);
                }
                try {
                    // With no style the theme is looked up with an empty id. A failed lookup only
                    // skips the background change.
                    FontTheme theme = com.kk.reader.core.ThemeManager.getThemeById(getCurrentReaderStyle() != null ? getCurrentReaderStyle().getThemeId() : "");
                    if (theme.getBgRes() > 0) {
                        loadingView.setBackgroundResource(theme.getBgRes());
                    } else {
                        loadingView.setBackgroundColor(theme.getBgColor());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int visibility = loadingView.getVisibility();
            if (visibility != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            int visibility = loadingView.getVisibility();
            if (visibility != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Ignores an empty list or empty id. It replaces the list when the id matches currentBookId,
     * and otherwise only fills a list that is still empty. For example, with "A" open and 20
     * chapters loaded, a call for "B" changes nothing.
     */
    public static void setChapterList(String bookId, List<BookChapter> chapters) {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        if (StringUtils.isEmptyV2(bookId))
            return;
        if (StringUtils.isNotEmptyV2(currentBookId) && currentBookId.equalsIgnoreCase(bookId)) {
            chapterList = chapters;
        } else {
            if (chapterList == null || chapterList.size() == 0) {
                chapterList = chapters;
            }
        }
    }

    /**
     * Installs a freshly built PageLoader: its style and chapters become the shared state, the
     * reader view gets it and loads its first page, and refreshCurrentPage updates every
     * indicator. A null loader is ignored.
     */
    private void applyReaderHelper(PageLoader pageLoader) {
        if (pageLoader == null) {
            return;
        }
        final Book book = getCurBook();
        // setCurrentReaderStyle ignores null, so a loader without settings keeps the previous
        // style.
        setCurrentReaderStyle(pageLoader.getSettings());

        chapterList = pageLoader.getChapters();
        updateChapters(chapterList);
        if (book != null) {
            currentBookId = book.getBookID();
        }
        readerView.setHelper(pageLoader);
        try {
            readerView.loadCurPageInfoByFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshCurrentPage();
        if (readerView != null && readerView.getMyTouchListener() == null) {
            readerView.setMyTouchListener(chapterListener);
        }
        try {
            showReadingGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landing-page extras for the self-served top advert: the source page name, the page history
     * JSON and, when present, the book params as JSON.
     */
    private Map<String, String> buildAdPageParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_s_from_m_address_e_", PageId.yu_du.name());
        params.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getIntent(), null));
        Map<String, Object> pageParam = this.buildPageParams();
        if (pageParam != null && pageParam.size() > 0) {
            params.put("KEY_FROM_URL_PARAMS", JsonUtil.getGson().toJson(pageParam));
        }
        return params;
    }

    /**
     * Handles every click in the reader. The download menu entry, the ad cover view and the VIP
     * advert view return before super.onClick; every other view also reaches the base class before
     * the branches below.
     */
    @Override
    public void onClick(View v) {

        if (v == topBannerPingBiView) {
            return;
        }
        // Batch download starts from the current page's title id when there is one, otherwise from
        // the chapter index of the page layout, then the reader record, and finally 0.
        if (v.getId() == com.app.R.id.popup_book_reading_menu_download_chapters) {
            String chapterId = null;
            int chapterIndex = -1;
            try {
                if (readerView != null) {
                    Page currentPage = readerView.getCurPageInfo();
                    if (currentPage != null) {
                        // 按书目的节点id
                        chapterId = currentPage.getTitle();
                        BookReadRecord r = currentPage.getLayout();
                        if (r != null) {
                            chapterIndex = r.getChapterIndex();
                        }
                    }
                    // 按绝对本地序号
                    if (chapterIndex == -1) {
                        BookReadRecord r = readerView.getCurrentReaderRecord();
                        chapterIndex = r != null ? r.getChapterIndex() : 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotEmptyV2(chapterId)) {
                Intent intent = BatchDownloadActivity.createIntentById(this, getCurBook(), chapterId);
                startActivity(intent);
            } else {
                Intent intent = BatchDownloadActivity.createIntentByIndex(this, getCurBook(), chapterIndex);
                startActivity(intent);
            }
            return;
        }

        if (vipAdvertView == v) {
            return;
        }
        super.onClick(v);
        final Book book = BookReadingActivityV2.this.getCurBook();

        // 广告
        if (v == advertContentIcon) {
            // Opens the self-served top advert's landing target with ad page params attached, and
            // reports the click as a self ad.
            if (advConfig != null) {
                reportTopBannerClick(Adv_Type.self);
                LandTarget land = advConfig.getLand();
                land.setTempIntentData(buildAdPageParams());
                LandingRouter.openLandingPage(this, land);
            }
        } else if (v == audioEntrance) {
            String chapterId = "null";
            try {
                chapterId = readerView.getCurPageInfo().getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.addToDB(buildStatEvent(ActionType.click, null, EMPTY)//
                    .addParamForAction("chapter_id", chapterId));//
            startActivity(R1Activity.createIntent(this, "阅读界面-折扣入口"));
        } else if (v == closeView) {
            String chapterId = "null";
            try {
                chapterId = readerView.getCurPageInfo().getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.addToDB(buildStatEvent(ActionType.click, null, EMPTY)//
                    .addParamForAction("chapter_id", chapterId));//
            this.audioEntrance.setVisibility(View.GONE);
            PreferenceStore.setNewUserDiscountToday();
        } else if (v == buyDialogView) {
            // Only one retry per CodeException: the flag drops back to 0, and the book reloads
            // from chapter 0 only when the current page has no content.
            if (lastReadTime.get() == 1L) {
                lastReadTime.decrementAndGet();
                final Page page = readerView.getCurPageInfo();
                if (page == null || page.getContents() == null || page.getContents().size() <= 0) {
                    startBookOpenInitTask(createBuyRecord(), false, "onClick(buyBookDialogLayout)");
                }
            }
            return;
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_book_detail) {// 书籍详情
            PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
            dismissPopup();
            startActivity(BookDetailsActivityV2.intentFromBook(this, book,
                    BookReadingActivityV2.class.getSimpleName() + "_"
                            + book.getBookTitle() + "_"
                            + book.getBookType().name() + "_"
                            + book.getBookFrom()));
        } else if (v == bottomMenuMoreIcon) {
            PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
            rotateMenuIconOpen();
            showReadingMenu();
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_market_tv) {
            PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
            dismissPopup();
            addBookmarkToShelf();
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_share) {
            // 分享书籍
            PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
            dismissPopup();
            shareHelper.clearThumbnail();
            shareHelper.setBook(book);
            shareHelper.share();
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_search_tv) {
            PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
            dismissPopup();
            String event_name = "popup_book_reading_menu_search_tv";
            toggleBottomMenu(event_name);
            Intent intent = BookReadSearchActivity.newIntent(this, book);
            startActivityForResult(intent, 114);
        } else if (v == fontSizeReduceText) {
            decreaseFontSize();
        } else if (v == fontSizePlusView) {
            increaseFontSize();
        } else if (v == bottomMenuDir) {
            PlatformHelper.trackEventWithParam("Read_Tabbar_Click", EMPTY);
            final BookReadRecord readRecord = readerView.getCurrentReaderRecord();
            if (readRecord == null) {
                ToastUtils.show(this, "helper 未初始化成功！");
                return;
            }
            String event_name = "menuDir";
            toggleBottomMenu(event_name);
            Intent intent = BookDirNewActivityV2.newIntent(this, book, readRecord.getChapterIndex());
            startActivityForResult(intent, 10);
        } else if (v == optionsView) {
            PlatformHelper.trackEventWithParam("Read_Tabbar_Click", EMPTY);
            Page curPage = readerView.getCurPageInfo();
            CurlView.logPageInfoText(tag, curPage);
            String event_name = "menuOptions";
            toggleBottomMenu(event_name);
            toggleStylePanel();
        } else if (v == bottomMenuNight) {
            PageLoader.resetPageCounter();
            boolean isNight = "night".equals(ThemeManager.getInstance().getTheme());
            PlatformHelper.trackEventWithParam("Read_Tabbar_Click", isNight ? "" : "");

            ThemeManager.getInstance().setTheme(isNight ? "day" : "night");
            sendEvent(new AppEvent(EventSource.any, SettingService.messageCodeUpperZ));
            if (readStyle != null) {
                readStyle.setNightMode(!isNight);
            }
            applyStatusBarColor();
            String event_name = "menuNight";
            toggleBottomMenu(event_name);
            chapterStartTime.set(System.currentTimeMillis());
            // 重新加载当前页
            reloadReaderPage(true);
        } else if (v == bottomMenuRoot) {
            String name = "layoutBottomMenu";
            toggleBottomMenu(name);
        } else if (v == styleRoot) {
            toggleStylePanel();
        } else if (v == topLeftLayout) {
            exitReader();
        } else if (v == moreSettingView) {
            toggleStylePanel();
            // 阅读设置
            Intent intent = BookReadSetting.createIntent(this, readStyle, book);
            startActivity(intent);
        } else if (v == chapterNextView) {
            // 下一章
            PageLoader.resetPageCounter();
            PlatformHelper.trackEventWithParam("Read_Schedule_Click", EMPTY);
            // isEmpty on the helper is treated as being on the last chapter, so the toast shows
            // instead of a move.
            if (readerView != null && readerView.getHelper() != null) {
                if (readerView.getHelper().isEmpty()) {
                    ToastUtils.show(this, "当前已是最后一章");
                    return;
                }
                final BookReadRecord helperReadRecord = readerView.getCurrentReaderRecord();
                if (helperReadRecord != null) {
                    int chapterIndex = helperReadRecord.getChapterIndex() + 1;
                    processChapterChange(chapterIndex);
                }
            }
        } else if (v == chapterPreView) {
            PageLoader.resetPageCounter();
            PlatformHelper.trackEventWithParam("Read_Schedule_Click", EMPTY);
            // isCoverReady on the helper is treated as being on the first chapter. Otherwise the
            // previous index goes through processChapterChange, which ignores -1.
            if (readerView != null && readerView.getHelper() != null) {
                if (readerView.getHelper().isCoverReady()) {
                    ToastUtils.show(this, "当前已是第一章");
                    return;
                }
                final BookReadRecord helperReadRecord = readerView.getCurrentReaderRecord();
                if (helperReadRecord != null) {
                    int chapterIndex = helperReadRecord.getChapterIndex() - 1;
                    processChapterChange(chapterIndex);
                }
            }
        } else if (v == buyButton2) {
            // state 1 is a free book, 2 and 3 are VIP books with remaining VIP time (whole-book or
            // not), and 5 is a paid per-chapter book. A paid whole-book title without VIP goes
            // straight to onBookSelected.
            if (this.readerView == null || this.readerView.getHelper() == null) {
                return;
            }
            final int state;
            final VipAccount vip = PreferenceStore.getVipInfo();
            if (book.getBookScore() <= 0.00f) {
                state = 1;
                PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
            } else {
                if (book.isVip() && vip != null
                        && vip.getVipFreeTime() > 0) {
                    if (book.isNeedBuyAll()) {
                        state = 2;
                        PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);

                    } else {
                        state = 3;
                        PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
                    }
                } else {
                    if (book.isNeedBuyAll()) {
                        PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
                        onBookSelected(book);
                        return;
                    } else {
                        state = 5;
                        PlatformHelper.trackEventWithParam("Read_Nav_Click", EMPTY);
                    }
                }
            }
            if (book != null && book.isImportedBook()) {
                hideBuyIcon(false, "book.isImportedBook()");
            }
            updateBuyIcon();
            // Batch buy opens for free ONLINE books, for state 3 on ONLINE books, and for every
            // state 5. State 2 is only set for whole-book titles, so the middle test passes only
            // for state 3.
            if (state == 1 && book.getBookType() == Book.BookType.ONLINE) {
                startBatchBuy();
            } else if ((state == 2 || state == 3)
                    && (!book.isNeedBuyAll() && book.getBookType() == Book.BookType.ONLINE)) {
                startBatchBuy();
            } else if (state == 5) {
                startBatchBuy();
            }
        }


    }

    /**
     * Marks the pending buy as batch, shows the batch panel, hides the buy dialog layout and
     * toggles the bottom menu.
     */
    private void startBatchBuy(){
        setBuyType(BuyType.batch_buy);
        showBatchBuyPanel();
        if (buyDialogView.getVisibility()==View.VISIBLE){
            buyDialogView.setVisibility(View.GONE);
        }
        toggleBottomMenu("fff");
    }

    /**
     * Touches on the theme grid are passed on to the activity's onTouchEvent, and the result is
     * returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Record at the very first character of chapter 0 of the current book, used when no current
     * record exists.
     */
    private BookReadRecord createBuyRecord() {
        final BookReadRecord readRecord = new BookReadRecord();
        readRecord.setBookId(getCurBook().getBookID());
        readRecord.setChapterIndex(0);
        readRecord.setShowableIndex(0);
        readRecord.setIndexOfShowable(0);
        return readRecord;
    }

/**
 * Read by toggleBottomMenu: while it is 0, showing the menu posts messageCodeZ after 300 ms.
 */
int scrollState;
/**
 * Theme grid click: marks only the picked theme as selected, stores its id in the style, leaves
 * night mode if on, redraws the page and tints the ad-time label with the theme's text colour.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	super.onItemClick(parent, view, position, id);
	if (parent == this.fontThemeGrid) {
		PageLoader.resetPageCounter();
		FontTheme theme = fontThemeAdapter.getItem(position).getData();
		String themeId = theme.getId();
		for(ListItem2<FontTheme, ThemeState> item:fontThemeAdapter.getItems()){
			boolean selected=item.getData().getId().equals(themeId);
			item.getState().setSelected(selected);
		}
		this.readStyle.setThemeId(themeId);
		// Picking a theme in night mode switches the skin to day and shows the day brightness bar
		// instead of the night one.
		if (this.isNightMode()) {
			ThemeManager.getInstance().setMode("day");
			sendEvent(new AppEvent(EventSource.any,
					SettingService.messageCodeUpperZ));
			this.styleDaySeekBar.setVisibility(View.VISIBLE);
			this.nightSeekBar.setVisibility(View.GONE);
		}
		this.chapterStartTime.set(System.currentTimeMillis());
		reloadReaderPage(true);
		fontThemeAdapter.notifyDataSetChanged();
		PlatformHelper.trackEventWithParam("Read_Setting_Used",
				"背景_" + fontThemeAdapter.getItem(position).getData().getName());	
		applyThemeTextColor(theme);
	}
}
private void applyThemeTextColor(FontTheme theme) {
	int textColor = theme.getTextColor();
	// Only the RGB channels are compared, so any colour with red, green and blue all 51 is
	// replaced by 0xFFFF991B for the ad-time label and icon tint. Other colours pass through
	// unchanged.
	if(Color.red(textColor)==51&&Color.green(textColor)==51&&Color.blue(textColor)==51){
		textColor = 0xFFFF991B;
	}
	this.advTipsText.setTextColor(textColor);
	this.advTipsImage.setColorFilter(textColor);		
}
/**
 * Brightness bars change the overlay alpha and mirror each other. Chapter progress bars only store
 * the dragged value, which onStopTrackingTouch applies.
 */
@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	if (seekBar == this.styleDaySeekBar || seekBar == this.nightSeekBar) {
		if (fromUser == true) {
			boolean writeSetting=true;
			// On API 23 and later, writing brightness needs WRITE_SETTINGS. Without it the drag is
			// dropped and the permission is requested under code 112, unless a request dialog is
			// already showing.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)writeSetting=Settings.System.canWrite(this);
			if(writeSetting==false&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				if(this.writeSettingsDialogShowing.get()) return;
				this.requestWriteSettingsPermission(112,"屏幕亮度调节");
				return;
			}
			int cProgress = Math.max(seekBar.getProgress(), 0);
			// Brightness is expressed as the alpha of the dark topPanel overlay: progress 0 gives
			// 0.5, 40 gives 0.3, 100 gives 0.
			float alpha = (0.5f) - (cProgress * 0.005f);
			this.topPanel.setAlpha(alpha);
			// setProgress from code reports fromUser false, so mirroring the value to the other
			// bar does not come back through this branch.
			if (seekBar == this.nightSeekBar) {
				this.styleDaySeekBar.setProgress(cProgress);
			} else if (seekBar == this.styleDaySeekBar) {
				this.nightSeekBar.setProgress(cProgress);
			}
		}
	} else if (seekBar == this.daySeekBar
			|| seekBar == this.nightProgressSeekBar) {
		if (fromUser == true) {
			// Capped at 99, so dragging to the end lands on the last part of the chapter without
			// passing 100 to findPositionByPercent.
			int min = Math.min(99, seekBar.getProgress());
			this.pendingSeekPercent.set(min);
		}
	}
}
/**
 * Writes the system brightness, reads it back, and applies value/255 to this window when the read
 * value lies in 1..255: 40 gives about 0.157. A failed read (-1) leaves the window unchanged.
 */
private void setScreenBrightness( int light){
	 Settings.System.putInt(this.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,light);
     int screen_brightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
     WindowManager.LayoutParams lp = getWindow().getAttributes();
     if((1 <= screen_brightness) && (screen_brightness <= 255)){
           float ff = Float.valueOf(screen_brightness) / 255f;
           lp.screenBrightness = ff;
           getWindow().setAttributes(lp);
     }	
}

/**
 * Releasing a chapter bar moves the helper's cursor to the stored percent and reloads the page.
 * Releasing a brightness bar saves the overlay alpha.
 */
@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	if (seekBar == this.daySeekBar || seekBar == this.nightProgressSeekBar) {
		if (this.pendingSeekPercent.get() != -1) {
			BookReadRecord bookReadRecord = findPositionByPercent(
					this.pendingSeekPercent.get(), readerView.getHelper());
			if (bookReadRecord != null) {
				try {
					PageLoader.resetPageCounter();
					readerView.getHelper().restoreCursor(
							bookReadRecord);
					bookReadRecord.report(tag);
					readerView.loadCurPageInfoByFirst();
					refreshCurrentPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	} else if (seekBar == this.styleDaySeekBar
			|| seekBar == this.nightSeekBar) {
		PreferenceStore.setBrightness(topPanel.getAlpha());
	}
}
/**
 * Turns a percent into a position inside the loader's current chapter by character counts. Values
 * above 100 are clamped. An empty page list returns the loader's record, or a chapter-0 record,
 * unchanged.
 */
public static BookReadRecord findPositionByPercent(float percent,
		PageLoader pageLoader) {
	if (percent > 100) {
		percent = 100;
	}
	if (pageLoader == null)return null;
	ArrayList<PageItem> pageItems = pageLoader
			.getCurrentPages();
	BookReadRecord record = pageLoader.getBookInfo();
	if (record == null) {
		record = new BookReadRecord();
		record.setChapterIndex(0);
		record.setBookId(pageLoader.getBook().getBookID());
	}
	if (pageItems == null || pageItems.size() == 0) {
		return record;
	}
	int chapterSize = 0;
	for (PageItem item : pageItems) {
		int length = item.getContent().length();
		chapterSize += length;
	}
	// Example: items of 100, 200 and 300 characters (600 total) at 50% give position 300. The
	// running total reaches 300 at item 1, so the showable index is 1 and the offset is 200 - (300
	// - 300) = 200. At 0%, position 0 lands at item 0, offset 0.
	int position = (int) ((percent / 100) * chapterSize);
	int size=0;
	int index=0;
	for (PageItem item : pageItems) {
		int itemLen = item.getContent().length();
		size += itemLen;
		if (size >= position) {
			record.setShowableIndex(index);
			record.setIndexOfShowable(itemLen - (size - position));
			break;
		} else {
			index++;
		}
	}
	return record;
}
/**
 * Called by the reader after a move to the next page. The page refresh runs on the UI thread, and
 * the follow-up work is always posted: an image-page event, a read-time flush, re-arming the idle
 * message, comments and banner state.
 */
@Override
public void onStart2(){
try {
	// Runs directly on the UI thread; otherwise the refresh is posted to it
	super.checkRunOnUI();
	refreshCurrentPage();
} catch (Exception e) {
	postRunOnUi(new UITask() {
		@Override
		public void run() {
			try {
				refreshCurrentPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
} finally {
	postRunOnUi(new UITask() {
		@Override
		public void run() {
		try {
			Page curPageInfo=readerView.getCurPageInfo();
			if(curPageInfo!=null&&curPageInfo.isLastContentImage()){
				PlatformHelper.trackEventWithParam("Read_Reward_PV", getCurBook().getBookTitle());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BookReadingActivityV2.this.flushReadTimeNow();
		BookReadingActivityV2.this.scheduleIdleMessage();
		BookReadingActivityV2.this.loadChapterComments2(false);
		BookReadingActivityV2.this.reportBottomBannerShow(0);
		BookReadingActivityV2.this.setBannerVisibility(0, "onNextPage()");
		}
	});
}
}
private void flushReadTimeNow(){
	flushReadTime(0);
}
/**
 * Adds the seconds since the last stamp, capped at 120 per call, and saves a read log once the
 * total reaches 120 (0 when source is 1). The stamp moves forward on every call. Example: three
 * 45-second page turns reach 135 seconds and are saved; a page left open ten minutes counts only
 * 120.
 */
private void flushReadTime(int source){
	synchronized(this.dialogCounter){
		long stime = this.dialogCounter.get();
		if (stime > 0) {
			long etime = System.currentTimeMillis();
			long subTime=Math.abs(etime-stime);
			long secondTime=subTime/1000;
			int toIntValue=Math.min((int)secondTime, 120);
			pendingReadMinutes+=toIntValue;
			this.adLoadTime.addAndGet(Math.min(subTime, 120));
			String readEndTime = DateUtils.formatDateV2(
					System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm:ss");
			int minV=120;
			if(source==1) {
                minV=0;
            }
			if(pendingReadMinutes>=minV){
				ReadLogManager.saveReadLog2(
						new ReadRecord2(
								getCurBook().getBookID(), pendingReadMinutes,
								readEndTime), true);
				pendingReadMinutes=0;
			}
			this.dialogCounter.set(etime);
		}
	}

}
/**
 * 加载进度
 */
@Override
public void onProgress(long progress) {
         // -1 posts messageCodeUpperB after a second and 2 posts it at once, and only while the
         // loading view is visible. Other values only log.
         com.aa.sdk.core.Logger.i(tag,"onLoadFinished("+progress+")");
	if (progress == -1) {
		if (loadingView.getVisibility() == View.VISIBLE)
			this.sendEmptyMessageDelayed(
					SettingService.messageCodeUpperB, 1000);
	} else if (progress == 2) {
		if (loadingView.getVisibility() == View.VISIBLE)
			this.sendEmptyMessageDelayed(SettingService.messageCodeUpperB, 0);
	}
}
/**
 * true from the reader becomes a simulated tap on the next-page corner, false one on the
 * previous-page corner.
 */
@Override
public void onVisibilityChanged(boolean visibility) {
	this.turnPageOnUiThread(visibility);
}

/**
 * A centre tap from the reader toggles the bottom menu, directly on the UI thread or posted to it.
 */
@Override
public void onRefresh() {
	try {
		super.checkRunOnUI();
		this.toggleBottomMenu("clickCenter_1");
	} catch (Exception e) {
		this.postRunOnUi(new UITask() {
			@Override
			public void run() {
				BookReadingActivityV2.this.toggleBottomMenu("clickCenter_2");
			}
		});
	}
}
/**
 * Called by the reader after a move to the previous page. It mirrors onStart2 without the
 * image-page event or the idle-message re-arm.
 */
@Override
public void onStop2() {
	try {
		super.checkRunOnUI();
		this.refreshCurrentPage();
	} catch (Exception e) {
		this.postRunOnUi(new UITask() {
			@Override
			public void run() {
				try {
					BookReadingActivityV2.this.refreshCurrentPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	} finally {
		this.postRunOnUi(new UITask() {
			@Override
			public void run() {
				BookReadingActivityV2.this.flushReadTimeNow();
				BookReadingActivityV2.this.loadChapterComments2(false);
				BookReadingActivityV2.this.reportBottomBannerShow(0);
				BookReadingActivityV2.this.setBannerVisibility(0, "onPrePage()");
			}
		});
	}
}

/**
 * Handles app-wide events after the base class. messageCodeE reports a recharge against the book's
 * source, messageCodeU applies and saves a new style, messageCodeN reloads the user info, and
 * messageCodeD is ignored.
 */
@Override
public void executeEvent(final AppEvent event) {
	super.executeEvent(event);
	if (event.getWhat() == SettingService.messageCodeD) {
		return;
	}
	if (event.getWhat() == SettingService.messageCodeE) {
		postRunOnUi(new UITask(this, event) {
			@Override
			public void run() {
				try {
					// Nothing is reported until the reader view exists.
					if(BookReadingActivityV2.this.readerView==null)return;
					try {
						reloadUserInfo(new String[] {"1"});
					} catch (Exception e) {
						e.printStackTrace();
					}
					AppEvent dataEvent = (AppEvent) this.getData();
					if (dataEvent != null) {
						String path = this.getClass().getName();
						// acquireClickGuard is keyed by this task's class name, so a repeated
						// recharge event does not submit a second purchase record.
						if (acquireClickGuard(path)) {
							Book book = getCurBook();
							Map<String, String> extra = dataEvent
									.getExtra();
							if (extra != null) {
								Map<String, String> fromMap = null;
								String fromSource = null;
								if (book != null) {
									fromMap = book.getFromMap();
									fromSource = book.getFromSource();
								}
								if (fromSource != null) {
									PurchaseRecord pr = PurchaseRecord
											.createByRecharge3(
													book.getBookID(),
													fromSource, fromMap);
									// Missing or malformed _gold_ or _money_ extras throw here and
									// are caught below, so no record is submitted for that event.
									pr.setGold(Integer.parseInt(extra
											.get("_gold_")));
									pr.setMoney(Float.parseFloat(extra
											.get("_money_")));
									Analytics.submit(pr);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	} else if (event.getWhat()==SettingService.messageCodeU) {
			// A null style is logged and ignored. Otherwise the style is stored and saved on the
			// calling thread before the skin and reader update are posted to the UI thread.
			ReaderStyle rs = (ReaderStyle) event.getData();
			if (rs == null) {
				com.aa.sdk.core.Logger.w(tag,"executeEvent(),style is null");
				return;
			}
			BookReadingActivityV2.this.setCurrentReaderStyle(rs);
			try {
				readStyleDao.saveReadStyle(readStyle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if(readerView.getHelper()==null){
							return;
						}
						if (readStyle != null) {
							ThemeManager.getInstance().resetSkin(getGlobalView());	
	 						ThemeManager.getInstance().applySkin(
	 								getGlobalView());
	 						// The reader gets a copy of the style, so later edits to the shared
	 						// readStyle do not reach the reader until the next update.
	 						readerView.updateReaderStyle(readStyle.copy(),true);							
						}
						refreshCurrentPage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		
	} else if (event.getWhat() == SettingService.messageCodeN) {
		User cursersUser = PreferenceStore
				.getUserInfo();
		if (cursersUser == null)return;
		String userID = cursersUser.getUserID();
		if(StringUtils.isEmptyV2(userID))return;
		loadUserInfo(userID);
	}
}
/**
 * Rebuilds the theme grid from the theme list, marking the style's current theme as selected and
 * tinting the ad-time label with its colour. It lays the grid out as one row with a fixed column
 * width.
 */
private void setupFontThemes(){
	String themeId = this.readStyle.getThemeId();
	this.fontThemeAdapter = new FontThemeAdapter(this);
	for (FontTheme theme : com.kk.reader.core.ThemeManager.getThemeList()) {
		boolean selected=theme.getId().equals(themeId);
		fontThemeAdapter.addItem(theme, new ThemeState(selected));
		if(selected){
			applyThemeTextColor(theme);
		}
	}
	this.fontThemeGrid.setAdapter(fontThemeAdapter);
	this.fontThemeGrid.setOnItemClickListener(this);
	this.fontThemeGrid.setOnTouchListener(this);	
	int count = this.fontThemeAdapter.getCount();
		// Example: screen 1080 px with 25 dp = 75 px gives w = 1005, columnWidth = 1005/4 - 75/5 =
		// 251 - 15 = 236, and 8 themes give a width of 75 + 8*236 = 1963 px.
		int w1=DensityUtil.dip2px(this, 25);
		int w = SupperApplication.getScreenWidth()-w1;
		int columnWidth = (w / 4)-(w1/5);
		int width = w1+(columnWidth * count);
		
		LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams) this.fontThemeGrid
				.getLayoutParams();
		if (pms == null) {
			pms = new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			pms.width = width;
		}
		this.fontThemeGrid.setLayoutParams(pms);
		this.fontThemeGrid.setColumnWidth(columnWidth);
		this.fontThemeGrid.setHorizontalSpacing(0);
		this.fontThemeGrid.setStretchMode(GridView.NO_STRETCH);
		this.fontThemeGrid.setNumColumns(count);
}
/**
 * Shows or hides the bottom menu. Showing it reports a top banner view, exits fullscreen and
 * pushes the menu below the status bar. Hiding it restores immersive mode with zero margin. The
 * VIP advert views are hidden in both cases.
 */
private void toggleBottomMenu(String from) {
	com.aa.sdk.core.Logger.e("BookReadingActivityNew",
			"toggleForBottomMenuLayout()," + "from=" + from);
	this.applyStatusBarColor();
	int visibility = this.bottomMenuRoot.getVisibility() == View.VISIBLE ? View.GONE
			: View.VISIBLE;
	this.bottomMenuRoot.setVisibility(visibility);
	if (visibility == View.VISIBLE) {
		reportTopBannerShow(advType);
		// While the free-read dialog is attached, the menu root opens without its inner menu and
		// progress rows.
		int menuVisibility = isDialogShowing() ? View.GONE : View.VISIBLE;
		this.bottomMenuLayout.setVisibility(menuVisibility);
		this.progressMenuRoot.setVisibility(menuVisibility);
	}
	Book book = this.getCurBook();
	// Unscored local books hide the buy icon each time the menu toggles.
	if (book != null && book.getBookType() != Book.BookType.ONLINE
			&& book.getBookScore() == 0f) {
		this.hideBuyIcon(false, "toggleForBottomMenuLayout()");
	}
	int old=this.scrollState;
	if (old == 0 && visibility == View.VISIBLE) {
		int progress = ReaderStyle.isNightMode() ? this.nightProgressSeekBar
				.getProgress() : this.daySeekBar.getProgress();
		
		sendEmptyMessageDelayed(
				SettingService.messageCodeZ, 300);
	}
	this.refreshNightButtons();
	boolean hideFlag=this.bottomMenuRoot.getVisibility() != View.VISIBLE;
	try {
		if (hideFlag) {
			this.hideNavigationBar("toggleForBottomMenuLayout("
							+ from + ")");
			this.updateBottomMenuMargin(0);
		} else {
			exitFullScreen();
			this.updateBottomMenuMargin(this.pageIndex);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	hideBannerViews();

}
/**
 * Toggles the style panel and shows the brightness bar that matches the current mode.
 */
private void toggleStylePanel(){
	int visibility=this.styleRoot.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE;
	this.styleRoot.setVisibility(visibility);
	this.refreshStyleSeekBars();
}
/**
 * Sets RESULT_OK and closes the reader. An ONLINE book not on the shelf is instead added silently
 * when it has purchases, or the user is asked to shelve it, with cancel finishing the reader. The
 * prompt's view and OK click are both logged.
 */
private void exitReader(){
	setResult(RESULT_OK);
	Book book= this.getCurBook();
	if(book!=null&&book.getBookType()==Book.BookType.ONLINE&&this.bookStatus==ExistStatus.unexists){
		HashMap<String, String> buyRecords=BookReadingActivityV2.getBuyHistory();
		if(buyRecords.size()>0){
			updateShelfState(true);
		}else{
			  SupperActivity.showConfirmDialog(this,"提示", "喜欢本书就放入书架吧！" , null, new ButtonClickListener.ButtonCallback(){

				@Override
				public void onOK(Bundle extra) {
					StatRecord events = buildStatEvent(ActionType.click, null, "加入书架_button");
					try {
						events.addParamForAction(
								"chapter_id",
								readerView.getCurPageInfo().getTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
							Analytics.addToDB(events);
					updateShelfState(true);
				}

				@Override
				public void onCancel(Bundle extra) {
					hideBuyDialog();
					finish();
					
				}});
			  StatRecord events = buildStatEvent(ActionType.view, null, "加入书架_button");
				try {
					events.addParamForAction(
							"chapter_id",
							readerView.getCurPageInfo().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
						Analytics.addToDB(events);
		}
		return;
	}
	finish();
}


    /**
     * Matches the night button's selected state and label to the mode, and shows only the chapter
     * progress bar for that mode.
     */
    private void refreshNightButtons() {
        boolean nightMode = isNightMode();
        nightIcon.setSelected(nightMode);
        if (nightIcon.isSelected()) {
            nightText.setText("白天");
        } else {
            nightText.setText("夜间");
        }
        if (nightMode) {
            daySeekBar.setVisibility(View.GONE);
            nightProgressSeekBar.setVisibility(View.VISIBLE);
        } else {
            daySeekBar.setVisibility(View.VISIBLE);
            nightProgressSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the brightness bar for the current mode. The two bars are kept at the same value
     * by onProgressChanged.
     */
    private void refreshStyleSeekBars() {
        if (isNightMode()) {
            styleDaySeekBar.setVisibility(View.GONE);
            nightSeekBar.setVisibility(View.VISIBLE);
        } else {
            styleDaySeekBar.setVisibility(View.VISIBLE);
            nightSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bottom menu's top margin. Negative values become 0, and values over half the screen
     * height become 50: on a 2400 px screen, 1500 becomes 50.
     */
    private void updateBottomMenuMargin(int padding) {

        if (padding < 0) {
            padding = 0;
        }
        int screenHeight = SupperApplication.getScreenHeight();
        if (screenHeight > 0) {
            if (padding > (screenHeight / 2)) {
                padding = 50;
            }
        }
        ViewGroup rootView = bottomMenuRoot;
        if (rootView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            if (lp != null) {
                lp.setMargins(0, padding, 0, 0);
                rootView.setLayoutParams(lp);
            }
        }
    }


    /**
     * Steps the font size down, never below 30. At 30 or less it shows a toast and disables the
     * decrease button; reloadReaderPage re-enables both buttons once a reload finishes.
     */
    private void decreaseFontSize() {
        int fontSize = readStyle.getFontSize();
        if (fontSize <= 30) {
            ToastUtils.show(this, "已经是最小字体");
            fontSizeReduceText.setEnabled(false);
            return;
        }
        fontSizePlusView.setEnabled(true);
        fontSize -= ReaderStyle.FONT_SIZE_STEP;
        if (fontSize < 30) {
            fontSize = 30;
        }
        readStyle.setFontSize(fontSize);
        PageLoader.resetPageCounter();
        reloadReaderPage(true);
    }

    /**
     * Steps the font size up to ReaderStyle.MAX_FONT_SIZE at most. At the maximum it shows a toast
     * and disables the increase button instead.
     */
    private void increaseFontSize() {
        int fontSize = readStyle.getFontSize();
        if (fontSize >= ReaderStyle.MAX_FONT_SIZE) {
            ToastUtils.show(this, "已经是最大字体");
            fontSizePlusView.setEnabled(false);
            return;
        }
        fontSizeReduceText.setEnabled(true);
        fontSize += ReaderStyle.FONT_SIZE_STEP;
        if (fontSize > ReaderStyle.MAX_FONT_SIZE) {
            fontSize = ReaderStyle.MAX_FONT_SIZE;
        }
        readStyle.setFontSize(fontSize);
        PageLoader.resetPageCounter();
        reloadReaderPage(true);
    }

    private void reloadPageIfNeeded(boolean showLoading) {
        if (showLoading) {
            reloadReaderPage(true);
        }
    }

    /**
     * Pushes the current style into the helper, repaints the background and indicators, and
     * reloads the current page. The font buttons are disabled during the reload so repeated taps
     * cannot stack, and the finally block re-enables them even on failure.
     */
    private void reloadReaderPage(final boolean loading) {
        setFontButtonsEnabled(false);
        try {
            readerView.getHelper().setConfig(readStyle);
            updateBackground();

            refreshCurrentPage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            readerView.loadCurPageInfo(loading);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setFontButtonsEnabled(true);
        }
    }


    private void setFontButtonsEnabled(boolean enable) {
        fontSizeReduceText.setClickable(enable);
        fontSizePlusView.setClickable(enable);

        fontSizeReduceText.setEnabled(enable);
        fontSizePlusView.setEnabled(enable);
    }


    /**
     * Removes duplicates of the same what before dispatching. It handles the progress re-check
     * (-3), the immersive re-apply (-13), the loading close and the clock; the other handled codes
     * just return.
     */
    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        this.removeMessage(msg.what);

        if (msg.what == -407) {
            return;
        }
        if (msg.what == -1205) {
            return;
        }

        // Posted 500 ms after a progress update that had no selection; it updates again only if
        // the page now has one.
        if (msg.what == -3) {
            Page pageInfo = readerView.getCurPageInfo();

            if (pageInfo != null && pageInfo.getSelection() != null) {
                updateReadingProgress(pageInfo, "2");
            }
            return;
        }
        if (msg.what == -4) {
            onBannerHook();
            return;
        }
        if (msg.what == -13) {
            hideNavigationBar("executeMessage()");
            return;
        }

        if (msg.what == -2) {
            this.removeMessage(msg.what);
            return;
        }
        if (msg.what == SettingService.WHAT_PAGE_INDEX_LOW) {
            return;
        }
        if (msg.what == SettingService.WHAT_PAGE_INDEX_HIGH) {
            return;
        }
        if (msg.what == SettingService.WHAT_CLOSE_DIALOG) {
            setBgLoadingViewVisible2(false, "WHAT_CLOSE_DIALOG");
            return;
        }

        // Everything above runs even while stopped. From here on only the clock is left, so a
        // stopped screen cancels its refresh and lets the 45-second chain end.
        if (!clockRunning.get()) {
            this.removeMessage(SettingService.WHAT_REFRESH_TIME);
            return;
        }


        if (msg.what == SettingService.WHAT_REFRESH_TIME) {
            String dateStr = DateUtils.formatDateV2(System.currentTimeMillis(), "HH:mm");
            curTimeView.setText(dateStr);
            this.removeMessage(SettingService.WHAT_REFRESH_TIME);
            this.sendEmptyMessageDelayed(SettingService.WHAT_REFRESH_TIME, 45L * 1000);
        }
    }

    /**
     * Runs after every page change. It normalizes a negative chapter index, detects chapter
     * changes, reports ONLINE chapter views once per id, shows or hides ad UI, and then schedules
     * the clock and updates progress. With no reader record it only reports the helper's first
     * chapter id.
     */
    private void refreshCurrentPage() {
        try {
            onBannerHook();
            Book book = getCurBook();
            if (book == null || readerView == null) {
                return;
            }
            final BookReadRecord readRecord = readerView.getCurrentReaderRecord();
            if (readRecord == null) {
                try {
                    reportChapterView(readerView.getHelper().getChapterId(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                int chapterIdx = readRecord.getChapterIndex();
                if (chapterIdx < 0) {
                    readRecord.setChapterIndex(0);
                    chapterIdx = 0;
                }
                String chapterName = chapterList.get(readRecord.getChapterIndex()).getBookTitle();
                if (chapterName != null && chapterName.trim().length() > 0) {
                    chapterName = chapterName.trim().replace("\r", "").replace("\n", "");
                }
                checkChapterChanged();

                // 在线书上报章节阅读
                if (book.getBookType() == Book.BookType.ONLINE) {
                    String charpterId = readerView.getHelper().getChapterId(chapterIdx);

                    if (!StringUtils.isEmptyV2(charpterId) && !charpterId.equals(chapterIdCache)) {
                        reportChapterView(charpterId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            showOrHideAdvert2();

            Page pagePosition = readerView.getCurPageInfo();
            if (pagePosition != null) {
                // On an ad page, the info bar is hidden, the banner goes away and the interstitial
                // show is reported. The first ordinary page after an ad page reloads the shared
                // chapter interstitial.
                if (pagePosition.isSelected()) {
                    lastAdTime.set(0);
                    chapterTitleShown = true;
                    bottomInfoGroup.setVisibility(View.INVISIBLE);
                    setBannerVisibility(-1, "showCurChapterTitleAndProgress()");
                    try {
                        reportAdvertShown(pagePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (chapterTitleShown) {
                        if (chapterAd != null) {
                            chapterAd.reload();
                        }
                    }
                    bottomInfoGroup.setVisibility(View.VISIBLE);
                    chapterTitleShown = false;
                    if (isFullscreenEnabled()) {
                        canOpenChapter("A");
                    }
                }
                // A page carrying a native ad response with an advert item counts as a
                // middle-content ad view.
                NativeAdResponse bean = pagePosition.findAdResponse();
                if (bean != null) {
                    if (bean.getAdvItem() != null) {
                        reportMiddleShow();
                    }
                }
            } else {
                bottomInfoGroup.setVisibility(View.VISIBLE);
                if (isFullscreenEnabled()) {
                    canOpenChapter("B");
                }
            }
            lastAdTime.incrementAndGet();
            this.sendEmptyMessageDelayed(SettingService.WHAT_REFRESH_TIME, 45L * 1000);
            updateReadingProgress(null, "1");
            onRewardCountReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 章节改变
     */
    private void checkChapterChanged() {
        // The first titled page after opening also counts as a change because the cache starts
        // empty, so the free-read prompt check runs on open.
        if (getCurBook() == null) {
            return;
        }

        if (readerView == null) {
            return;
        }
        Page curPage = readerView.getCurPageInfo();
        if (curPage == null) {
            return;
        }
        String curChapter = null;
        try {
            curChapter = curPage.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmptyV2(curChapter)) {
            return;
        }

        // 发生改变
        if (StringUtils.isEmptyV2(bookIdCache) || !curChapter.equalsIgnoreCase(bookIdCache)) {
            onReadChapterChanged(bookIdCache, curChapter);
            bookIdCache = curChapter;
        }
    }

    /**
     * Every chapter change re-checks whether the free-read prompt should show.
     */
    private void onReadChapterChanged(String oldCharpter, String curCharpter) {
        showFreeReadTipDialog2(false, "001");
    }

    private void reportChapterView(String charpterId) {
        // The "type" label says whether the chapter is read under an ad-for-time offer: a
        // watchable rewarded video or a backup ad unit picks the first label.
        StatRecord statRecord = createViewEvent(ActionType.view, null, "章节_content");
        try {
            statRecord.addParamForAction("chapter_id", charpterId);
            boolean isCanLoad = hasRewardRead() && canWatchRewardAd();
            boolean hasRewardAdId = hasRewardReadAdId();
            statRecord.addParamForAction("type", isCanLoad || hasRewardAdId ? "看广告免费读" : "无广告免费读");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Analytics.addToDB(statRecord);
        chapterIdCache = charpterId;
    }

    /**
     * 阅读进度
     *
     * @param nativePage_ 当前页, 为 null 时取阅读视图的当前页
     */
    private void updateReadingProgress(Page nativePage_, String from) {
        // Overall progress = chapter share plus the fraction of the current chapter read up to the
        // page end. Example: 50 chapters at index 9 give 18.0 + 2.0 * (400 / 1000) = 18.8 when 400
        // of 1000 characters are read, and the chapter bar shows 40.
        final BookReadRecord readRecord = readerView.getCurrentReaderRecord();
        if (readRecord == null) {
            return;
        }
        try {
            Page nativePage = nativePage_;
            if (nativePage_ == null) {
                nativePage = readerView.getCurPageInfo();
            }
            int chapterSize = chapterList.size();
            int chapterIndex = readRecord.getChapterIndex();
            if (nativePage != null && nativePage.getSelection() != null) {
                chapterIndex = nativePage.getSelection().getChapterIndex();
            }
            double locPercent = 100.0 * chapterIndex / chapterSize;
            double progressOfNowChapter = 100.0 * (chapterIndex + 1) / chapterSize - locPercent;

            ArrayList<PageItem> list = readerView.getHelper().getPages(chapterIndex);
            int progressOfChapter = 0;
            int locOfChapter = 0;
            int tmpCumulativeCount = 0;
            // The page end index comes from the selection when the page has one; otherwise it
            // comes from the helper, then from the record's showable index when that is 0.
            int tmpEndShowableIndex = readerView.getHelper().getEndShowableIndex();
            tmpEndShowableIndex = Math.max(tmpEndShowableIndex, 0);

            if (nativePage != null && nativePage.getSelection() != null) {
                tmpEndShowableIndex = Math.max(nativePage.getSelection().getEndShowableIndex(), 0);
                Logger.e(tag, "proStr=" + "" + ",tmpEndShowableIndex(1)=" + tmpEndShowableIndex);
            } else {
                if (tmpEndShowableIndex == 0) {
                    tmpEndShowableIndex = readerView.getHelper().getBookInfo().getShowableIndex();
                }
                Logger.e(tag, "proStr=" + "" + ",tmpEndShowableIndex(2)=" + tmpEndShowableIndex);
                if ("1".equals(from)) {
                    this.sendEmptyMessageDelayed(-3, 500);
                }
            }

            int i = 0;
            for (PageItem item : list) {
                // 累加当前页
                String str = item.getContent();
                int len = str.length();
                progressOfChapter += len;
                if (i == tmpEndShowableIndex) {
                    tmpCumulativeCount = progressOfChapter;
                }
                i++;
            }

            // 选中框以前的字数
            if (tmpCumulativeCount == 0) {
                tmpCumulativeCount = progressOfChapter;
            }
            locOfChapter = tmpCumulativeCount;

            double percentOfNowChapter = 1.0 * locOfChapter * progressOfNowChapter / progressOfChapter;
            int curProgressOfChapter = (int) (locOfChapter * 100F / progressOfChapter);
            curProgressOfChapter = Math.min(curProgressOfChapter, 100);


            // A pendingSeekPercent value other than -1 overrides the computed chapter progress. It is
            // reset to -1 below, so the override applies to one update only.
            if (this.pendingSeekPercent.get() != -1) {
                curProgressOfChapter = this.pendingSeekPercent.get();
            } else if (lastChapterIndex != chapterIndex) {
                int oldChapterIndex = lastChapterIndex;
            }
            daySeekBar.setProgress(curProgressOfChapter);
            nightProgressSeekBar.setProgress(curProgressOfChapter);

            this.pendingSeekPercent.set(-1);
            Float progressOfAll = NumberUtil.formatNumber(Math.min(locPercent + percentOfNowChapter, 100.0));
            String proStr = progressOfAll.toString();
            Logger.e(tag, "proStr=" + proStr + ",pb=" + daySeekBar.getProgress() + ",curProgressOfChapter=" + curProgressOfChapter + ",oldChapterIndex=" + lastChapterIndex
                    + ",newChapterIndex=" + chapterIndex
                    + ",curPage=" + locOfChapter + ",totalPage=" + progressOfChapter);
            lastChapterIndex = chapterIndex;

            // Only with a page are progress values written into the record. Without one, the text
            // prefers the cached record's saved progress.
            if (nativePage != null) {
                globalProgressText.setText(truncateToTwoDecimals(proStr) + "%");
                // 保存阅读记录
                readRecord.setProgressOfAll(progressOfAll.floatValue());
                readRecord.setProgressOfChapter((float) curProgressOfChapter);
            } else {
                BookReadRecord cache = ReadRecordAllListLoadTask.getReadRecord(getCurBook().getBookID());
                if (cache != null) {
                    globalProgressText.setText(truncateToTwoDecimals("" + cache.getProgressOfAll()) + "%");
                } else {
                    globalProgressText.setText(truncateToTwoDecimals(proStr) + "%");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts decimals to two digits without rounding: "18.8765" becomes "18.87", "18.8" stays, and
     * "100" has no dot and stays as is.
     */
    private static String truncateToTwoDecimals(String str) {
        if (StringUtils.isNotEmptyV2(str)) {
            String[] strs = str.split("[.]");
            if (strs.length > 1) {
                String tmpStr = strs[1];
                int SLENGTH = 2;
                if (StringUtils.isNotEmptyV2(tmpStr)) {
                    if (tmpStr.length() > SLENGTH) {
                        tmpStr = tmpStr.substring(0, SLENGTH);
                    }
                }
                str = strs[0] + "." + tmpStr;
            }
        }
        return str;
    }

    /**
     * Saves a bookmark at the current record with the page's HTML and its chapter title through
     * AddBookMarkTask, and toasts on success. Without a record nothing happens.
     */
    private void addBookmarkToShelf() {
        try {
            BookReadRecord readRecord = readerView.getCurrentReaderRecord();
            if (readRecord == null) {
                return;
            }
            String chapterText = "";
            try {
                Page page = readerView.getCurPageInfo();
                chapterText = page.getHtmlText();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String chapterName = chapterList.get(readRecord.getChapterIndex()).getBookTitle();

            AddBookMarkTask addBookMarkTask = new AddBookMarkTask(this, readRecord, getCurBook().getBookID(), chapterName, chapterText) {
                @Override
                protected void onSuccess(Object o) throws Exception {
                    handleSuccess((Boolean) o);
                }

                protected void handleSuccess(Boolean success) throws Exception {
                    ToastUtils.show(BookReadingActivityV2.this.getApplicationContext(), "添加成功");
                }
            };
            addBookMarkTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the simulated tap to the UI thread, since the reader view is only touched there.
     */
    public void turnPageOnUiThread(boolean isNext) {
        runOnUiThread(() -> simulateEdgeTap(isNext));
    }

    /**
     * Feeds the reader view a down and up pair at one pixel from a corner: bottom-right for next,
     * top-left (1,1) for previous. Both events are recycled afterwards.
     */
    private void simulateEdgeTap(boolean isNext) {
        long downTime = SystemClock.uptimeMillis();
        int x = 1;
        int y = 1;
        if (isNext) {
            x = SupperApplication.getScreenWidth() - 1;
            y = SupperApplication.getScreenHeight() - 1;
        }
        MotionEvent downEvent = MotionEvent.obtain(
                downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0
        );
        MotionEvent upEvent = MotionEvent.obtain(
                downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0
        );
        readerView.onTouchEvent(downEvent);
        readerView.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    private void tapCenterOnUiThread() {
        runOnUiThread(this::simulateCenterTap);
    }

    /**
     * Same synthetic tap at the screen centre. Errors are printed and ignored.
     */
    private void simulateCenterTap() {
        try {
            long downTime = SystemClock.uptimeMillis();
            int x = SupperApplication.getScreenWidth() / 2;
            int y = SupperApplication.getScreenHeight() / 2;
            MotionEvent downEvent = MotionEvent.obtain(
                    downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0
            );
            MotionEvent upEvent = MotionEvent.obtain(
                    downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0
            );
            readerView.onTouchEvent(downEvent);
            readerView.onTouchEvent(upEvent);
            downEvent.recycle();
            upEvent.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu toggles the bottom menu. Volume keys turn pages only when the style enables sound
     * control, with down meaning next. Back closes the top-most layer in turn (style panel, popup
     * view, bottom menu, guide) and finally exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleBottomMenu("onKeyDown_KEYCODE_MENU");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量键翻页只在用户选择了音量控制时生效
            if (readStyle != null && readStyle.getUseSoundControl() == 1) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    turnPageOnUiThread(true);
                } else {
                    turnPageOnUiThread(false);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 屏蔽返回键
            if (styleRoot.getVisibility() == View.VISIBLE) {
                styleRoot.setVisibility(View.GONE);
                return true;
            }

            if (advertTmpView.getVisibility() == View.VISIBLE) {
                dismissPopup();
                return true;
            }

            if (bottomMenuRoot.getVisibility() == View.VISIBLE) {
                toggleBottomMenu("onKeyDown_layoutBottomMenu");
                return true;
            }

            if (guideIcon.getVisibility() == View.VISIBLE) {
                onReadingGuideClick(guideIcon);
                return true;
            }
            exitReader();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Volume key-ups are consumed too whenever sound control is on, so they do not reach the
     * default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (readStyle != null && readStyle.getUseSoundControl() == 1 && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    public void onBookError(String error) {
        ToastUtils.show(this, "文本复制成功", 1);
    }

    /**
     * A text selection becomes a note record (action type 1) with book info, and
     * BookNoteAddActivity opens under request code 11.
     */
    @Override
    public void onChapterSelectedFor(String charpter, PagePositionRecord nativePage) {
        nativePage.setActionType(1);
        nativePage.setCreateTime(System.currentTimeMillis());
        nativePage.setBookId(getCurBook().getBookID());
        fillBookInfo(nativePage);
        startActivityForResult(BookNoteAddActivity.createIntent(this, nativePage), 11);
    }

    /**
     * Copies title, author, cover, id and source into a page record. Book sources 0 and 1 map to
     * "1", every other source to "0".
     */
    private void fillBookInfo(PagePositionRecord nativePage) {
        Book book = getCurBook();
        if (nativePage != null && book != null) {
            nativePage.setBookTitle(book.getBookTitle());
            nativePage.setBookAuthor(book.getBookAuthor());
            nativePage.setBookCoverUrl(book.getBookCoverURL());
            if (book.getBookFrom() == 1 || book.getBookFrom() == 0) {
                nativePage.setBookFrom("1");
            } else {
                nativePage.setBookFrom("0");
            }
            nativePage.setBookId(book.getBookID());

            nativePage.setOpState(0);
            nativePage.setLastModifyTime(System.currentTimeMillis());
        }
    }

    /**
     * Saves the selection as an action-type-2 record, adds it as a page mark and redraws the page.
     * Without a DAO nothing is saved.
     */
    @Override
    public void onChapterUpdated(String offSet, PagePositionRecord nativePage) {
        nativePage.setActionType(2);
        nativePage.setCreateTime(System.currentTimeMillis());
        nativePage.setBookId(getCurBook().getBookID());
        fillBookInfo(nativePage);
        PageInfoRecordDao dao = pageInfoRecordDao;
        if (dao != null) {
            try {
                dao.saveOrUpdate(nativePage);
                PageLoader.addMark(nativePage);
                reloadCurrentPage(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Blank selections are ignored. Otherwise the text is stripped of markup and sent to the
     * translation screen, or a network dialog shows when offline.
     */
    public void onDownloadStart(final String chapter) {

        if (chapter == null || chapter.trim().length() == 0) {
            return;
        }
        if (NetworkUtil.isAvailable(this)) {
            startActivity(TranslationActivityV2.createIntent(this, stripMarkup(chapter)));
        } else {
            showNetWorkDialog("提示", "网络已断开,请设置网络");
        }
    }

    /**
     * Removes entities rather than decoding them, so "a&amp;b&#39;c" becomes "abc". Ideographic
     * spaces and the "##p#" marker are also stripped.
     */
    private static String stripMarkup(final String c) {
        // The character class [.] is a literal dot, so the first pattern removes only the exact
        // text "&.;". Numeric references like "&#39;" are removed by the last pattern.
        return c.replaceAll("&([.]);", "").replace("&amp;", "")
                .replace("&quot;", "").replace("\\”", "")
                .replaceAll("\u3000", "").replaceAll("##p#", "").replaceAll("&#(\\d+);", "");
    }


    /**
     * Redraws the current page without a full reload. A failure logs and shows a toast.
     */
    private void reloadCurrentPage(boolean loading) {
        try {
            readerView.loadCurPageInfo(loading);
        } catch (Exception e1) {
            Logger.e(tag, "Exception:", e1);
            ToastUtils.show(this, "加载当前页失败！");
        }
    }

	/**
	 * Bound to the same view ids as fields declared earlier, so each of these refers to the same
	 * widget as its earlier twin.
	 */
	@InjectView(R.id.act_tabhost_audio_entrance)
	ViewGroup audioEntranceLayout;
	@InjectView(R.id.act_book_reading_progress_layout_child_pro)
	ProgressBar dayProgressBar;
	@InjectView(R.id.act_read_sel_start_iv)
	ImageView selectionStartView;
	@InjectView(R.id.act_read_sel_end_iv)
	ImageView selectionEndView;
	@InjectView(R.id.layout_reader_style_font_theme_lv)
	GridView fontThemeGridView;

	public final AtomicLong readingTime = new AtomicLong(0L);
	public final AtomicLong lastActiveTime = new AtomicLong(0L);
	
	/**
	 * Nothing is saved when pageInfoRecordDao was not injected. Save or reload errors are printed and
	 * swallowed.
	 */
	@Override
	public void onChapterSelected(PagePositionRecord record) {
		if (pageInfoRecordDao != null) {
			try {
				record.setOpState(2);
				record.setLastModifyTime(System.currentTimeMillis());
				pageInfoRecordDao.saveOrUpdate(record);
				reloadCurrentPage(false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onNetworkStateChanged(NetworkStateEvent state) {
		if (state.isAvailable()) {
			Logger.d(tag, "当前网络可用,类型:" + state.getNetWorkType().name());
		}
	}



	/**
	 * Builds the overflow popup fresh each time: 23 times the pixel size of 5 dp wide, dropped
	 * from topLayout and pushed right by screen width minus that width. The favourite group shows
	 * only for downloaded books.
	 */
	private void showReadingMenu() {
		dismissPopup();
		initLayoutInflater();
		View menuView = layoutInflater.inflate(R.layout.popup_book_reading_menu, null);
		int width = DensityUtil.dip2px(this, 5.0F) * 23;
		View widgetSearchLL = menuView.findViewById(R.id.popup_book_reading_menu_search_tv);
		View widgetMarketLL = menuView.findViewById(R.id.popup_book_reading_menu_market_tv);
		View widgetBookDetailLL = menuView.findViewById(R.id.popup_book_reading_menu_book_detail);
		View widgetShareLL = menuView.findViewById(R.id.popup_book_reading_menu_share);
		ViewGroup favouriteGroup = (ViewGroup) menuView.findViewById(R.id.popup_book_reading_menu_book_layout);
		if (getCurBook().isDownloadBook()) {
			favouriteGroup.setVisibility(View.VISIBLE);
		}else {
			favouriteGroup.setVisibility(View.GONE);
		}
		widgetSearchLL.setOnClickListener(this);
		widgetShareLL.setOnClickListener(this);
		widgetBookDetailLL.setOnClickListener(this);
		widgetMarketLL.setOnClickListener(this);
		if (popupWindow != null) {
			dismissPopup();
		}
		popupWindow = new PopupWindow(menuView, width,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		// A tap on the popup's background closes it. The item views carry their own click
		// listeners routed to onClick.
		menuView.setOnClickListener(clicked -> onMenuClick(clicked));
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int offset = SupperApplication.getScreenWidth() - width;
		popupWindow.showAsDropDown(topLayout, offset, 0);
		popupWindow.setOnDismissListener(() -> onMenuDismissed());
		ThemeManager.getInstance().applyTheme(menuView);
	}

	private void onMenuClick(View view) {
		dismissPopup();
	}

	private void onMenuDismissed() {
		rotateMenuIconClose();
	}

	/**
	 * 检测此在线书,	并判断是否继续
	 * @param action
	 */
	private void checkOnlineBookThen(final ActionRunnable action) {
		// Runs action at once for non-ONLINE or free books, or when a purchase history is already
		// known. Otherwise it fetches the history and runs action in onFinally, so it runs on
		// success and on failure alike.
		final Book book = getCurBook();
		if (book == null || book.getBookType() != BookType.ONLINE
				|| book.getBookScore() <= 0.0F) {
			action.run();
			return;
		}
		if (getBuyHistory() != null && getBuyHistory().size() > 0) {
			action.run();
			return;
		}
		new BuyedBooksTask(this, book.getBookID(),
				LoadMode.load_by_auto) {
			@Override
			protected void deliverResult(HashMap<String, String> map)
					throws Exception {
				super.deliverResult(map);
				// A whole-book title with any recorded purchase hides the buy icon.
				if (BookReadingActivityV2.getBuyHistory() != null && BookReadingActivityV2.getBuyHistory().size() > 0
						&& book.isNeedBuyAll()) {
					hideBuyIcon(false, "loadBuyHistoryByBookId()");
				}
			}

			@Override
			protected void onSuccess(HashMap<String, String> result) throws Exception {
				deliverResult((HashMap<String, String>) result);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				action.run();
			}

			@Override
			protected boolean isOpened() {
				return false;
			}
		}.execute();
	}

	/**
	 * A null history is ignored, so the existing map stays.
	 */
	public static void setBuyHistory(HashMap<String, String> history) {
		if (history == null) {
			return;
		}
		synchronized (dataLock) {
			buyHistoryMap = history;
		}
	}

	/**
	 * Never returns null: a missing map is created under the lock, so callers may add to it
	 * directly.
	 */
	public static HashMap<String, String> getBuyHistory() {
		synchronized (dataLock) {
			if (buyHistoryMap == null) {
				buyHistoryMap = new HashMap<String, String>();
			}
			return buyHistoryMap;
		}
	}

	/**
	 * Marks the id as bought with an empty value. Only the key's presence is meaningful.
	 */
	public static void addBoughtBook(String bookId) {
		getBuyHistory().put(bookId, "");
	}

	/**
	 * Empties the map for anyone still holding it, then drops it so the next getBuyHistory creates
	 * a new one.
	 */
	public static void clearBuyHistory() {
		if (getBuyHistory() != null) {
			getBuyHistory().clear();
		}
		buyHistoryMap = null;
	}
	public void setBuyState(ExistStatus status) {
		this.bookStatus = status;
	}

	private void resetBuyState() {
		bookStatus = ExistStatus.unknow;
	}

	/**
	 * Settles shelf state: imported books always exist, other local books stay unknown, and ONLINE
	 * books are checked by PreloadChaptersTask, which also collects chapters to download.
	 */
	private void checkBuyState(Book book) {
		if (book == null) {
			bookStatus = ExistStatus.unknow;
			return;
		}
		if (book.isImportedBook()) {
			bookStatus = ExistStatus.exists;
			return;
		} else if (book.getBookType() != BookType.ONLINE) {
			bookStatus = ExistStatus.unknow;
			return;
		}
		new PreloadChaptersTask(this, book) {
			@Override
			protected void onSuccess(Object result) throws Exception {
				applyCacheResult((Boolean) result);
			}

			@Override
			public Object run() throws Exception {
				return cacheChapters();
			}

			@Override
			public Boolean cacheChapters() throws Exception {
				// The state is first set from loadPrimaryFlag on the task thread, then overwritten
				// on success from the task's result.
				boolean cached = loadPrimaryFlag();
				setBuyState(cached ? ExistStatus.exists : ExistStatus.unexists);
				return super.cacheChapters();
			}

			protected void applyCacheResult(Boolean result) throws Exception {
				super.onSuccess(result);
				setBuyState(result.booleanValue() ? ExistStatus.exists
						: ExistStatus.unexists);
				chapterList2 = getPendingChapters();
			}
		}.execute();
	}

	/**
	 * Queues every pending chapter for download under the current user id, or "" when logged out.
	 */
	private void downloadPendingChapters() {
		if (chapterList2 == null || chapterList2.size() == 0) {
			return;
		}
		User user = PreferenceStore.getUserInfo();
		String userId = user != null ? user.getUserID() : "";
		Book book = getCurBook();
		for (Chapter chapter : chapterList2) {
			ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), null, chapter, userId, book);
		}
	}

	// 购买
	@Override
	protected void buyChapters(final String chapterId, final int chapterIndex, final int position) {
		// Buys chapters from the whole chapter list through PurchaseChaptersTask, with the buy
		// button disabled while the task runs. An empty chapter list only shows a toast.
		final Book book = getCurBook();
		if (book == null) {
			return;
		}

		if(chapterList == null || chapterList.size() == 0){
			ToastUtils.show(this, "章节列表为空");
			return;
		}
		final List book2 = new ArrayList<>();
		if(chapterList != null && chapterList.size() > 0){
			for(BookChapter bookChapter : chapterList){
				if(bookChapter.getBook() != null){
					book2.add(bookChapter.getBook());
				}
			}
		}
		
		final PurchaseChaptersTask batchTask = new PurchaseChaptersTask(this, book, book2, chapterIndex) {
			@Override
			protected void onSuccess(Boolean result) throws Exception {
				onPurchaseSuccess((Boolean) result);
			}
			@Override
			public Boolean runWithAccount(Account account) throws Exception {
				return purchase(account);
			}
			@Override
			protected void onPreExecute() throws Exception {
				buyButton2.setEnabled(false);
			}
			@Override
			public Boolean purchase(Account account) throws Exception {
				// Purchases already on the server are merged into the local list before buying. If
				// any exist, the task's start index becomes 0.
				List<String> userBoughtChapters = DownloadOnLineFreeBookTask.getBuyedList(getBookId());
				if (userBoughtChapters == null || userBoughtChapters.size() == 0) {
					BookApi bookApi = new BookApi();
					try {
						userBoughtChapters = bookApi.getPurchasedChapterIds(getBookId(), account.name, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (userBoughtChapters != null && userBoughtChapters.size() > 0) {
						DownloadOnLineFreeBookTask.addAndSaveBuyedList(userBoughtChapters, getBookId());
					}
				}
				if (userBoughtChapters != null && userBoughtChapters.size() > 0) {
					setStartIndex(0);
				}
				return super.purchase(account);
			}
			protected void onPurchaseSuccess(Boolean result) throws Exception {
				super.onSuccess(result);
				final User user = PreferenceStore.getUserInfo();
				final String uid = user != null ? user.getUserID() : "";
				for (Chapter chapter : getChapters()) {
					ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), null, chapter, uid, getBook());
				}
				// 百分点统计
				Map params = BfdParams
						.getBfdDefaultParamMap();
				params.put("pay_gold_num", "" + getPaidCoins());
				params.put("book_id", getBookId());
				if (book != null) {
					params.put("book_title", book.getBookTitle());
				}
				com.app.util.Analytics.onEventWithLabel(SupperApplication.getInstance(), 
						"书籍购买",
						"BFD_BOOK_BUY_INFO",
						params);
				setBgLoadingViewVisible2(false, "buyChapters");
				// A position of -1 or a whole-book title reopens the book at the current record,
				// falling back to the helper's last record. Other positions only refresh the user
				// and hide the buy icon.
				if (position == -1 || (book != null && book.isNeedBuyAll())) {
					Object openRecord = null;
					try {
						openRecord = readerView.getCurrentReaderRecord();
						if (openRecord == null
								&& readerView.getHelper() != null) {
							openRecord = readerView.getHelper().getLastReadRecord();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					startBookOpenInitTask((BookReadRecord) openRecord,
							false, "BatchDownloadTask.onSuccess()");
					onBookPurchased(uid);
					ToastUtils.show(SupperApplication.getInstance(), "购买成功!");
					hideBuyIcon(false, "BatchDownloadAllTask()");
				} else {
					int index = position;
					onBookPurchased(uid);
					ToastUtils.show(SupperApplication.getInstance(), "购买成功!");
					hideBuyIcon(false, "BatchDownloadAllTask()");
				}
			}


			@Override
			protected void onException(Exception error) throws RuntimeException {
				// A SystemException goes to onBuyFailed. Otherwise the stack trace is shown when
				// error display is on, and the default handling runs when it is not.
				if (error instanceof SystemException) {
					onBuyFailed(new String[0]);
				}else if(AppConstants.isShowErrMsg()){
					showAlertDialog(BookReadingActivityV2.this, "err", ExceptionUtil.getStackTrace(error), null, null, null);
				}else {
					super.onException(error);
				}
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				buyButton2.setEnabled(true);
			}
		};
		batchTask.setChapterId(chapterId);
		batchTask.execute();

	}
	
	//判断该章节是否缓存
	private boolean hasCachedChapter(Chapter chapter) {
		// A chapter counts as cached when its book file exists, is a regular file, and holds more
		// than 10 bytes.
		File file = new File(PathUtil.getOnlineBookFile(getCurBook()
				.getBookID(), chapter.getId()));
		if (file.exists() && file.isFile() && file.length() > 10) {
			return true;
		}
		return false;
	}

	// 买书
	@Override
	protected void buyBook(int buyType) {
		// Buys the whole book with buyType. Success reports the sale, refreshes the user and
		// reopens at the current record, or at the start of chapter 0. A cancelled account step is
		// silent.
		final Book book = getCurBook();
		if (book == null) {
			return;
		}
		BuyBookTask task = new BuyBookTask(this, book, buyType) {
			@Override
			protected void onSuccess(Object result) throws Exception {
				onBuySuccess((Boolean) result);
			}

			protected void onBuySuccess(Boolean result) throws Exception {
				// A false result from the task only shows a failure toast and does not reload.
				if (!result) {
					ToastUtils.show(getContext(), "购买失败");
					return;
				}
				String uid = getUser().getUserID();
				BookDetailsActivityV2.reportBuySuccess(BookReadingActivityV2.this.getApplicationContext(), uid,
						getPrice(), getBook().getBookScore(), getBookId());
				BookReadRecord record = readerView != null ? readerView
						.getCurrentReaderRecord() : null;
				if (record == null) {
					record = createBuyRecord();
				}
				onBookPurchased(uid);
				startBookOpenInitTask(record, false, "processBuyBookForOld()");
				hideBuyIcon(false, "procressBuyBookForOld()");
			}

			@Override
			protected void onException(Exception error) throws RuntimeException {
				if (error instanceof OperationCanceledException) {
					return;
				} else if (error instanceof SystemException) {
					onBuyFailed(new String[0]);
					return;
				}
				super.onException(error);
			}
		};
		task.execute();
	}

	/**
	 * VIP books with remaining VIP time hide the icon. Otherwise the icon shows unless the check
	 * reports the book bought, and a null result counts as not bought. action runs in onFinally
	 * either way.
	 */
	private void checkBoughtForOld(final String bookId, final ActionRunnable action) {
		BookPurchaseTask retriever = new BookPurchaseTask(this, bookId) {
			@Override
			protected void onSuccess(Object result) throws Exception {
				onCheckSuccess((Boolean) result);
			}

			protected void onCheckSuccess(Boolean bought) throws Exception {
				Book book = getCurBook();
				if (book != null && book.isVip()) {
					VipAccount vipAccount = PreferenceStore.getVipInfo();
					if (vipAccount != null && vipAccount.getVipFreeTime() > 0) {
						hideBuyIcon(false, "checkIsBuyedForOld()");
						return;
					}
				}
				if (bought == null || !bought) {
					hideBuyIcon(true, "checkIsBuyedForOld()");
				}else {
					hideBuyIcon(false, "checkIsBuyedForOld()");
				}
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				action.run();
			}
		};
		retriever.execute();
	}
	
	/**
	 * Applies the fade transition only when the remote config field A4 is 1.
	 */
	@Override
	public void finish() {
		super.finish();
		if (PreferenceStore.getUmengConfig().getA4() == 1) {
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	/**
	 * Statistics source tag: the book's SF data when a book is loaded, the base class value
	 * otherwise.
	 */
	@Override
	protected TaggedCode getPageSourceTag() {
		Book book = getCurBook();
		if (book != null) {
			return book.getBookSF();
		} else {
			return super.getPageSourceTag();
		}
	}
	private void showProgress(String message) {
		super.showProgressDialog(message);
	}

	private void hideProgress() {
		super.closeProgressDialog();
	}


	/**
	 * Collects chapters from the current one onward until count paid chapters are found. For a
	 * free book, it queues the free ones and returns their number. For a paid book, it checks
	 * balance and network and runs the purchase, returning how many chapters were selected (0 on
	 * every early exit).
	 */
	@Override
	protected int buyChapters(int count) {
		Book book = getCurBook();
		final PageLoader pageLoader = readerView.getHelper();
		int chapterSize = pageLoader.getChapterCount();

		if (chapterSize == 0) {
			ToastUtils.show(this, "helper.getChapterSize() is 0");
			return 0;
		}

		if (count == 0) {
			ToastUtils.show(this, "请选择章节");
			return 0;
		}

		if (!NetworkUtil.isAvailable(this)) {
			showNetWorkDialog("提示", "网络已断开,请设置网络");
			return 0;
		}
		checkBuyState(book);
		final List<Chapter> toBuyChapters = new ArrayList<Chapter>();
		final List<Chapter> freeChapters = new ArrayList<Chapter>();
		int totalPrice = 0;
		int curIndex = 0;
		try {
			curIndex = readerView.getCurPageInfo().getLayout().getChapterIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = curIndex; i < chapterSize; i++) {
			BookChapter bookChapter = pageLoader.getChapters().get(i);
			Chapter chapter = bookChapter.getBook();
			// Chapters without a coin price, and those passing isAdAllowed, are listed as free and
			// do not count toward count.
			if (chapter.getCoin() <= 0) {
				freeChapters.add(chapter);
				continue;
			} else if (isAdAllowed(chapter.getId())) {
				freeChapters.add(chapter);
				continue;
			}
			toBuyChapters.add(chapter);
			totalPrice += chapter.getCoin();
			if (toBuyChapters.size() >= count) {
				break;
			}
		}
		/**
		 * 免费的章节，即不用购买的章节，加入下载队列
		 */
		if (getBook().getBookScore() == 0f) {
			if (freeChapters.size() > 0) {
				User user = PreferenceStore.getUserInfo();
				String userId = user != null ? user.getUserID() : "";
				for (Chapter freeChapter : freeChapters) {
					ChapterDownloadTask.enqueueDownload(this, null, freeChapter, userId, getBook());
				}
				ToastUtils.show(this, "已加入到下载列表!");
				checkBuyState(getCurBook());
			}
			return freeChapters.size();
		}
		int totalCount = toBuyChapters.size();
		int totalCoinCount = calculatePayNum(toBuyChapters, totalPrice, getBook());
		int userGoldNum = 0;
		int userCouponNo = 0;
		if (totalCount > 0) {// 金额不够不可以支付，其他情况可以继续
			User user = PreferenceStore.getUserInfo();
			if (user != null) {
				userGoldNum = (int) user.getAndroidGoldNum();
				userCouponNo = user.getCoupon();
			}
			VipAccount vipInfo = PreferenceStore.getVipInfo();
			boolean vipFree = false;
			if (getBook().isVip()) {
				vipFree = vipInfo != null && vipInfo.getVipFreeTime() > 0;
			}
			// Without VIP free access, coupons plus gold must cover the total. Otherwise the
			// needed amount is stored and the recharge panel shows, returning 0.
			if (!vipFree && (userCouponNo + userGoldNum < totalCoinCount)) {
				setNeedPayCoin(totalCoinCount, 2);
				showBatchRecharge(toBuyChapters, totalPrice, getBook());
				return 0;
			}

			if (!NetworkUtil.isAvailable(this)) {
				showNetWorkDialog("提示", "网络已断开,请设置网络");
				return 0;
			}
			new PurchaseChaptersTask(this, book, toBuyChapters, totalCoinCount) {

				@Override
				protected void onSuccess(Boolean result) throws Exception {
					super.onSuccess(result);
					if (!result) {
						return;
					}
					onBookPurchased(getBook(), getChapters());
					Analytics.addToDB(buildStatEvent(ActionType.purchase, null, "金币消耗").addParamForAction("gold", getPaidCoins()));
					String userId = "";
					PlatformHelper.trackEventWithParam("Read_Batch_Purchase",
							"" + getPaidCoins());
					User user = PreferenceStore.getUserInfo();
					if (user != null) {
						userId = user.getUserID();
					}
					for (Chapter chapter : getChapters()) {
						ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), null, chapter, userId, getBook());
					}
					String info = isVipFree() ? "下载成功" : "购买成功!";
					ToastUtils.show(SupperApplication.getInstance(), info);

					setBgLoadingViewVisible2(false, "buyChapters");
					hideBatchBuyPanel();
					checkBuyState(getCurBook());
					hideBuyDialog();
					onBookPurchased(userId);
				}

				@Override
				protected void onException(Exception ex) throws RuntimeException {
					// A SystemException means the balance is short and offers a recharge.
					if (ex instanceof SystemException) {
						onBuyFailed(new String[0]);
					} else {
						super.onException(ex);
					}
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					showProgress("处理中...");
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					hideProgress();
				}

			}.execute();
		} else {
			ToastUtils.show(this, "无需购买或已经购买");
		}
		return totalCount;
	}

	/**
	 * Chapter index of the helper's record, or 0 when there is no reader, no helper, or the lookup
	 * fails.
	 */
	@Override
	public int getCurrentChapterIndex() {
		int index = 0;
		if (readerView != null) {
			if (readerView.getHelper() != null) {
				final PageLoader pages = readerView.getHelper();
				try {
					index = pages.getBookInfo().getChapterIndex();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return index;
	}

	/**
	 * Chapter model at index from the static list. Negative or out-of-range indexes and a missing
	 * list return null.
	 */
	@Override
	public Chapter getChapter(int index) {
		if (index < 0) {
			return null;
		}
		if (chapterList == null) {
			return null;
		}
		if (index >= chapterList.size()) {
			return null;
		}
		BookChapter bookChapter = chapterList.get(index);
		return bookChapter.getBook();
	}

	@Override
	public Book getBook() {
		return getCurBook();
	}

	/**
	 * Count comes from the helper, so this needs the book to be loaded.
	 */
	@Override
	public int getChapterCount() {
		return readerView.getHelper().getChapterCount();
	}

	/**
	 * Reloads VIP info and refreshes the buy icon once it arrives.
	 */
	private void loadVipInfo() {
		new LoadVipTask(this) {
			@Override
			protected void onSuccess(Void data) throws Exception {
				super.onSuccess(data);
				updateBuyIcon();
			};
		}.execute();
	}

	/**
	 * true shows the buy icon and false hides it. The text only names the caller.
	 */
	private void hideBuyIcon(boolean force, String tag) {
		buyButton2.setVisibility(force ? View.VISIBLE : View.GONE);
	}

	/**
	 * Animator built once and reused: rotates the overflow icon from 0 to 90 degrees in 200 ms.
	 */
	private void rotateMenuIconOpen() {
		if (rotateOpenAnimator == null) {
			rotateOpenAnimator = ObjectAnimator.ofFloat(bottomMenuMoreIcon, "rotation", 0f, 90f);
			rotateOpenAnimator.setDuration(200);
		}
		rotateOpenAnimator.start();
	}

	/**
	 * Reverse animation, 90 to 0 degrees, run when the overflow popup is dismissed.
	 */
	private void rotateMenuIconClose() {
		if (rotateCloseAnimator == null) {
			rotateCloseAnimator = ObjectAnimator.ofFloat(bottomMenuMoreIcon, "rotation", 90f, 0f);
			rotateCloseAnimator.setDuration(200);
		}
		rotateCloseAnimator.start();
	}

	/**
	 * Shows the comment count for the current chapter of an ONLINE book. A cached count is used at
	 * once; otherwise one request per chapter is made. Pages with fewer than two items, or whose
	 * second item is an image (ct 2), are skipped.
	 */
	private void loadChapterComments2(boolean force) {
		if (getCurBook().getBookType() != Book.BookType.ONLINE) {
			commentsCountView.setVisibility(View.GONE);
			return;
		}
		if (readerView == null) {
			return;
		}
		Page pageInfo = readerView.getCurPageInfo();
		if (pageInfo != null) {
			if (pageInfo.getContents().size() < 2) {
				return;
			} else {
				PageItem pageItem = pageInfo.getContents().get(1);
				// 第二项为图片时不加载评论数
				if (pageItem.getCt() == 2) {
					return;
				}
			}
		}
		BookReadRecord recordInfo = readerView.getCurrentReaderRecord();
		if (recordInfo == null) {
			commentsCountView.setVisibility(View.GONE);
			return;
		}
		final int chapterIndex = recordInfo.getChapterIndex();
		PageLoader helper = readerView.getHelper();
		if (helper == null) {
			return;
		}
		final String chapterId = helper.getChapterId(chapterIndex);
		if (StringUtils.isEmptyV2(chapterId)) {
			return;
		}
		if (AppConstants.isDebugModel()) {
			Logger.e(tag, "loadChapterComments(),curTitle=" + helper.getChapterTitle(chapterIndex));
		}
		// A negative cached count means the count is not known yet. The request is skipped while
		// another one runs or when this chapter was the last one requested.
		int count = CountCacheTask.getCachedCount(chapterId);
		if (count < 0) {
			if (loadingComments) {
				return;
			}
			if (chapterId.equals(lastChapterId)) {
				return;
			}
			loadingComments = true;
			List<String> idList = new ArrayList<String>();
			idList.add(chapterId);
			new CountCacheTask(this, idList, chapterId) {
				@Override
				protected void onSuccess(String result) throws Exception {
					super.onSuccess(result);
					if (StringUtils.isEmptyV2(result)) {
						return;
					}
					try {
						int refCount = Integer.parseInt(result);
						readerView.getHelper().appendRewardLabel(chapterIndex, refCount, adCount);
						String titleStr;
						// Label rules: 100 or more shows "99+", 0 shows the first-comment label,
						// and any other value shows the number, so 57 shows "57".
						if (refCount >= 100) {
							titleStr = "99+";
						} else {
							titleStr = "" + refCount;
						}
						if (refCount == 0) {
							titleStr = "抢沙发";
						}
						commentsCountView.setText(titleStr);
						commentsCountView.setVisibility(View.VISIBLE);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				};

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					loadingComments = false;
					lastChapterId = getTargetId();
				}

				@Override
				protected void onException(Exception ex) throws RuntimeException {
					// 加载失败时不提示
				}

			}.execute();
			return;
		}
		try {
			helper.appendRewardLabel(chapterIndex, count, adCount);
			String titleStr;
			if (count >= 100) {
				titleStr = "99+";
			} else {
				titleStr = "" + count;
			}
			if (count == 0) {
				titleStr = "抢沙发";
			}
			commentsCountView.setText(titleStr);
			// Cached counts update the text always but make it visible only when force is true, as
			// on book load.
			if (force) {
				commentsCountView.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.e(BookReadingActivityV2.class.getSimpleName(), "ERROR", ex);
			if (AppConstants.isDebugModel()) {
				postRunOnUi(new UITask(this, ExceptionUtil.getStackTrace(ex)) {
					@Override
					public void run() {
						SupperActivity.showAlertDialog(BookReadingActivityV2.this, "err",//
								getData().toString(),//
								"ok", null, null);
					}
				});
			}
		}
	}

	/**
	 * Refreshes shelf state before the base class starts its whole-book purchase flow.
	 */
	@Override
	public void onBookSelected(Book book) {
		checkBuyState(book);
		super.onBookSelected(book);
	}

	/**
	 * After the shelf refresh, the book is opened in the shelf by id and marked as existing, so
	 * exitReader no longer prompts.
	 */
	@Override
	protected void refreshBookShelf() {
		super.refreshBookShelf();
		Book book = getCurBook();
		if (book != null) {
			BookShelfFragment.openBookById(book.getBookID());
		}
		setBuyState(ExistStatus.exists);
	}


	/**
	 * 加个折扣标记
	 *
	 * @param rechargeConfig
	 * @param param
	 */
	@Override
	protected void onDiscountLoaded(RechargeConfig rechargeConfig, Bundle param) {
		// Caches any discount for later showDiscount calls. It is shown at once only when the
		// request was tagged with this class's name.
		super.onDiscountLoaded(rechargeConfig, param);
		if (rechargeConfig == null) {
			return;
		}
		VipDiscount discount = rechargeConfig.getDiscount();
		discountRef.set(discount);
		if (param != null) {
			String clsName = param.getString("cls_name");
			if (BookReadingActivityV2.class.getName().equalsIgnoreCase(clsName)) {
				showDiscountEntry(discount);
			}
		}
	}

	/**
	 * Reuses a cached discount; otherwise requests one tagged with this class name, so
	 * onDiscountLoaded knows to show it.
	 */
	private void showDiscount() {
		if (getCurBook() == null || readerView == null) {
			return;
		}
		// 曾经设置过的，则直接显示
		if (discountRef.get() != null) {
			showDiscountEntry(discountRef.get());
			return;
		}
		Bundle param = new Bundle();
		param.putString("cls_name", BookReadingActivityV2.class.getName());
		loadDiscount(param);
	}

	/**
	 * 添加折扣控件
	 *
	 */
	private void showDiscountEntry(VipDiscount discount) {
		// Hidden when the discount is missing or invalid, or when it was closed today. Otherwise
		// shown, with one view event per activity.
		if (discount == null || !discount.isValid()) {
			audioEntrance.setVisibility(View.GONE);
			return;
		}
		if (PreferenceStore.isNewUserDiscountToday()) {
			audioEntrance.setVisibility(View.GONE);
			return;
		}
		audioEntrance.setVisibility(View.VISIBLE);
		final String targetStreamId = ActionType.view.name() + "_幸运折扣_button";
		if (!paramMap.containsKey(targetStreamId)) {
			String chapterTitle;
			try {
				chapterTitle = readerView.getCurPageInfo().getTitle();
			} catch (Exception ex) {
				ex.printStackTrace();
				chapterTitle = "null";
			}
			Analytics.addToDB(buildStatEvent(ActionType.view, null, "幸运折扣_button").addParamForAction("chapter_id", chapterTitle));
			paramMap.put(targetStreamId, "-");
		}
		// 点击事件
		audioEntrance.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	/**
	 * 显示全场免费或限免的toast
	 */
	private void showFreeTimeToast() {
		// Shows at most one centred long toast: store-wide free time first, then the book's
		// limited free period, then a cached shelf banner tag.
		Book book = getCurBook();
		// 全场免费
		if (User.hasGlobalFree()) {
			View v = LayoutInflater.from(this).inflate(R.layout.toast_book_reading, null);
			TextView textView = (TextView) v.findViewById(R.id.toast_book_reading_tv);
			textView.setText("全场免费\n" + User.getFreeTimeOnGlobalFree());
			Toast toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(v);
			toast.show();
			return;
		}
		// 限时免费
		if (book != null && BookPreparer.isFreeNow(book.getBookID())) {
			long timeOver = BookPreparer.getExpireTime(book.getBookID());
			View v = LayoutInflater.from(this).inflate(R.layout.toast_book_reading, null);
			TextView textView = (TextView) v.findViewById(R.id.toast_book_reading_tv);
			textView.setText("限时免费\n" + formatRemainingTime(timeOver));
			Toast toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(v);
			toast.show();
			return;
		}
		if (book != null) {
			if (GetBookShelfBannerTask.isCached(book.getBookID())) {
				View v = LayoutInflater.from(this).inflate(R.layout.toast_book_reading, null);
				TextView textView = (TextView) v.findViewById(R.id.toast_book_reading_tv);
				String timeOuver = GetBookShelfBannerTask.getBannerTag(book.getBookID());
				if (StringUtils.isEmptyV2(timeOuver)) {
					textView.setText("已过期");
				} else {
					String bannerName = "";
					if (timeOuver.equals("限免")) {
						bannerName = "限时免费";
					} else {
						bannerName = "限时优惠";
					}
					textView.setText(bannerName + "\n" + book.getFreeTimeOnCoupon());
				}
				Toast toast = new Toast(this);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(v);
				toast.show();
				return;
			}
		}
	}

	/**
	 * 剩余时间，格式为“还剩x天x时x分”
	 */
	private static String formatRemainingTime(long timeOver) {
		// Remaining time against the last sync time, not the device clock. The absolute value
		// turns a past expiry into elapsed time. Example: 90061000 ms gives 1 day, 1 hour, 1
		// minute.
		final long diff = timeOver - SettingService.getLastSyncTime();
		final long timeAbs = Math.abs(diff);
		final long days = timeAbs / (1000 * 60 * 60 * 24);
		final long time = timeAbs % (1000 * 60 * 60 * 24);
		final long hours = time / (1000 * 60 * 60);
		final long minutes = time % (1000 * 60 * 60) / (1000 * 60);
		return String.format(Locale.CHINA, "还剩%d天%d时%d分", days, hours, minutes);
	}

	/**
	 * Overrides the next activity transition with the bottom-to-top reward animations.
	 */
	public void playRewardAnimation() {
		overridePendingTransition(R.anim.slide_bottom_to_top_enter_reward, R.anim.slide_bottom_to_top_exit_reward);
	}

	/**
	 * 更新底部菜单购买按钮的显示
	 */
	private void updateBuyIcon() {
		// Picks the buy icon drawable: ic_bk_14 for free books and for VIP books with VIP time
		// (whole-book ones are also hidden), ic_bk_13 for paid books otherwise.
		Book book = getCurBook();
		if (book == null || buyButton2 == null) {
			return;
		}
		try {
			VipAccount vipInfo = PreferenceStore.getVipInfo();
			if (book.getBookScore() <= 0f) {// 免费小说
				buyButton2.setImageResource(R.drawable.ic_bk_14);
			} else {
				if (book.isVip() && vipInfo != null && vipInfo.getVipFreeTime() > 0) {
					if (book.isNeedBuyAll()) {
						buyButton2.setImageResource(R.drawable.ic_bk_14);
						hideBuyIcon(false, "updateBuyIcon-001");
					} else {
						buyButton2.setImageResource(R.drawable.ic_bk_14);
					}
				} else {
					if (book.isNeedBuyAll()) {
						buyButton2.setImageResource(R.drawable.ic_bk_13);
					} else {
						buyButton2.setImageResource(R.drawable.ic_bk_13);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the buy dialog and refreshes shelf state, then reloads the gold balance. Once it
	 * finishes, the pending buy continues: whole-book goes to onBuyInfoReady, batch to buyChapters
	 * with pendingBuyCount. Returns 1.
	 */
	@Override
	protected int syncUserGold(String userUniqId) {
		try {
			hideBuyDialog();
			checkBuyState(getCurBook());
		} catch (Exception e) {
			e.printStackTrace();
		}
		User user = PreferenceStore.getUserInfo();
		if (user != null) {
			new CoinBalanceTask(this, user.getUserID()) {

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					setBgLoadingViewVisible2(true, "executeEvent->SyncUserGoldNumTask");
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					setBgLoadingViewVisible2(false, "executeEvent->SyncUserGoldNumTask");
					Book curBook = getCurBook();
					if (buyType == BuyType.zenben_buy) {
						onBuyInfoReady(curBook, readerView.getCurrentReaderRecord());
					} else if (buyType == BuyType.batch_buy) {
						buyChapters(pendingBuyCount);
					}
				}
			}.enableDelay().execute();
		}
		return 1;
	}


    private static final String TAG_FOR_BANNER = "TAG_FOR_BANNER";

    /**
     * Starts the MAX bottom banner unless a test flag is on or a load is already running. It needs
     * a banner ad unit id in the server config, and only logs when none is configured.
     */
    private void showBannerAdvert() {
        if (AdvConfig.isTestPageForFaceBook()) {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_5()," + "\u6b63\u5728\u6d4b\u8bd5FaceBook\u63d2\u5c4f\u5e7f\u544a~");
            return;
        }
        if (getLoadStatus() == LoadState.LOADING) {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_5()," + "\u5e7f\u544a\u52a0\u8f7d\u4e2d~");
            return;
        }
        AppSettings cfg = PreferenceStore.getGlobalServerConfig();
        String banner_adid = cfg != null ? cfg.getAl_banner_read() : null;
        if (StringUtils.isEmptyV2(banner_adid)) {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_5()," + "banner_ad_id is null,\u6ca1\u6709\u914d\u7f6eBanner\u5e7f\u544aID");
        } else {
            setLoadStatus2(LoadState.LOADING, "show_sdk_advert_step_5()_firstLoad");
            this.createAppLovinBanner2(cfg.getAl_banner_read());
        }
    }

    /**
     * Creates the MAX banner once, 50 dp high across the container, and loads it. Later calls only
     * reload when the last load failed.
     */
    private void createAppLovinBanner2(String adUnitId) {
        Logger.e(TAG_FOR_BANNER, "createAppLovinBanner()," + "adUnitId=" + adUnitId);
        if (bannerAd2 != null) {
            if (getLoadStatus() == LoadState.FAIL) {
                bannerAd2.loadAd();
            }
        } else {
            bannerAdvType = Adv_Type.applovin;
            bannerAd2 = new MaxAdView(adUnitId, BookReadingActivityV2.this);
            bannerAd2.setListener(new BannerAdListener(this));
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            final int height = AppLovinSdkUtils.dpToPx(this, 50);
            bannerAd2.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            sdkBannerContainer.addView(bannerAd2);
            bannerAd2.loadAd();
        }
    }

    private String getBannerAdId() {
        return PreferenceStore.getGlobalServerConfig().getAl_banner_read();
    }

    /**
     * Single-entry map with the configured banner ad id, attached to banner load events.
     */
    private Map<String, String> buildBannerAdParams() {
        final String banner_ad_id = getBannerAdId();
        Map<String, String> param = new HashMap<String, String>();
        param.put("adid", banner_ad_id);
        return param;
    }

    /**
     * A PresentModel can opt out of the banner report through isNeedTj; any other object reports.
     */
    private void uploadPresentTj(Object ad) {
        boolean needTj = true;
        try {
            if (ad instanceof PresentModel) {
                PresentModel presentModel = (PresentModel) ad;
                needTj = presentModel.isNeedTj();
            }
            if (needTj) {
                uploadBannerTj();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every child of the banner group except the self banner layout, destroys both SDK
     * banners and resets all banner types and the load state to IDLE.
     */
    private void closeAllBanners(String from) {
        try {
            if (gdtBannerGroup.getChildCount() > 0) {
                final int childCount = gdtBannerGroup.getChildCount();
                // Children are collected first and removed afterwards, because removing by index
                // while iterating would shift the remaining children and skip some.
                final List<View> wattingRemoveViews = new ArrayList<View>();
                for (int i = 0; i < childCount; i++) {
                    final View childAtView = gdtBannerGroup.getChildAt(i);
                    if (childAtView.getId() != R.id.act_book_reading_self_banner_layout) {
                        wattingRemoveViews.add(childAtView);
                    }
                }
                if (wattingRemoveViews.size() > 0) {
                    for (View removeView : wattingRemoveViews) {
                        gdtBannerGroup.removeView(removeView);
                    }
                }
            }
            vipAdvertView.setVisibility(View.GONE);
            gdtBannerGroup.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (adRunnable != null) {
                adRunnable.destroy();
                adRunnable = null;
            }
            advertContentIcon.setVisibility(View.GONE);
            advType = Adv_Type.none;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerAdvType = Adv_Type.none;
        setLoadStatus2(LoadState.IDLE, "all_close_banner()->" + from);
    }

    /**
     * Hides the soft keyboard for the focused view's window. Nothing happens without focus or an
     * input manager.
     */
    private static void hideKeyboard(Activity activity) {
        try {
            View holderView = activity.getCurrentFocus();
            if (holderView == null) {
                return;
            }
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null) {
                return;
            }
            IBinder token = holderView.getWindowToken();
            manager.hideSoftInputFromWindow(token, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNeedShowBanner2() {
        if (bannerShowFlag.get()) {

        }
        return true;
    }

    /* 设置是否需要显示banner */
    private void setNeedShowBanner2(boolean needShow, String from) {
        // Stores whether banners may show and logs the caller.
        Logger.e(TAG_FOR_BANNER, "setNeedShowBanner()," + "needShow=" + needShow + ",from=" + from);

        bannerShowFlag.set(needShow);
    }

    /**
     * For a visible third-party banner, a failed one is reloaded through reloadBannerOnFail.
     */
    private void uploadBannerTj() {
        final boolean visible = gdtBannerGroup.getVisibility() == View.VISIBLE;
        if (this.isNeedShowBanner2() && visible) {
            if (bannerAdvType == Adv_Type.none) {
                return;
            }

            boolean canExit = reloadBannerOnFail();
            if (canExit) {
                return;
            }
            Logger.e(TAG_FOR_BANNER, "all_upload_tj_banner_view()," + "adv_banner_type=" + bannerAdvType.name());

        }
    }

    private void refreshBanner() {
        reportBottomBannerClick();
    }

    /**
     * Needs the required permissions (unless none are required) and the global ad switch. Type 1
     * from onCreate also wires the VIP view and starts ads. Type 2 from onResume only refreshes
     * the flag and closes banners when ads are off.
     */
    private void loadAdvertConfig(int advertType) {
        if (!GuideActivityV2.noPermissionsRequired()) {
            boolean hasStorage = EasyPermissions.hasPermissions(this, GuideActivityV2.requiredPermissions);
            if (!hasStorage) {
                return;
            }
        }
        if (!AppStatus.adv_is_opened()) {
            return;
        }
        if (advertType == 1) {
            vipAdvertView.setOnClickListener(this);
        }
        boolean is_show_adv = PreferenceStore.isNeedShowAdv2();
        setNeedShowBanner2(is_show_adv, "all_load_advert_config()");
        if (!this.isNeedShowBanner2()) {
            vipAdvertView.setVisibility(View.GONE);
            gdtBannerGroup.setVisibility(View.GONE);
            closeAllBanners("all_load_advert_config()");
        } else {
            vipAdvertView.setVisibility(View.GONE);
            if (advertType == 1) {
                startShowAdvert("all_load_advert_config(" + advertType + ")");
            }
        }
    }

    /**
     * Starts self-advert loading, asking for the required permissions first when they are missing.
     * A denial only shows a toast.
     */
    private void startShowAdvert(String from) {
        final String tag = "show_sdk_advert_step_1(" + from + ")";
        Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_1()," + "from=" + from);
        if (!this.isNeedShowBanner2()) {
            return;
        }
        final boolean is_show_adv = isNeedShowBanner2();
        if (is_show_adv) {
            if (!GuideActivityV2.noPermissionsRequired()) {
                boolean hasStorage = EasyPermissions.hasPermissions(this, GuideActivityV2.requiredPermissions);
                if (!hasStorage) {
                    PermissionManager.getInstance().requestPermissions(this, GuideActivityV2.requiredPermissions, new PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            loadSelfAdverts(tag + "_onGranted()");
                        }

                        @Override
                        public void onPermissionDenied(String deniedPermission) {
                            ToastUtils.show(SupperApplication.getInstance(), "\u8bf7\u5141\u8bb8\u6388\u6743SD\u5361\u8bfb\u53d6\u6743\u9650");
                        }
                    });
                } else {
                    loadSelfAdverts(tag);
                }
            } else {
                loadSelfAdverts(tag);
            }
        } else {
            closeAllBanners("show_sdk_advert_step_1()");
        }
    }

    /**
     * Hides both VIP advert image views.
     */
    private void hideBannerViews() {
        vipAdvertView.setVisibility(View.GONE);
        vipAdvertFirstView.setVisibility(View.GONE);
    }

    /**
     * Mode 0 and 1 show the banner group and -1 hides it. An ad page whose last item has content
     * type 3 always hides it first, whatever the mode.
     */
    private void setBannerVisibility(int show_mode, String where) {
        final int show_st = bannerLoadState.get();
        Logger.e(TAG_FOR_BANNER, "===========================all_set_visible_for_banner_view_0()," + "mode=" + show_mode + ",from=" + where + ",show_st=" + show_st);
        Page pageInfo = null;
        if (readerView != null) {
            pageInfo = readerView.getCurPageInfo();
        }
        if (pageInfo != null && pageInfo.isSelected()) {
            List<PageItem> pageDatas = pageInfo.getContents();
            if (pageDatas.get(pageDatas.size() - 1).getContentType() == 3) {
                gdtBannerGroup.setVisibility(View.GONE);
                Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_1(),gone," + "from=" + where);
                return;
            }
        }

        final boolean show_ads = isNeedShowBanner2();
        boolean canShow = show_ads;
        if (!canShow) {
            gdtBannerGroup.setVisibility(View.GONE);
            Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_2(),gone," + "from=" + where);
        } else {
            if (show_mode == 0) {
                if (isNeedShowBanner2()) {
                    gdtBannerGroup.setVisibility(View.VISIBLE);
                    Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_3A(),visible," + "from=" + where);
                } else {
                    gdtBannerGroup.setVisibility(View.GONE);
                    Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_3B(),gone," + "from=" + where + ",show_st=" + show_st);
                }
            } else {
                if (show_mode == -1) {
                    gdtBannerGroup.setVisibility(View.GONE);
                    Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_5()," + "gone,from=" + where);
                } else {
                    if (show_mode == 1) {
                        gdtBannerGroup.setVisibility(View.VISIBLE);
                        Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_6()," + "visible,from=" + where);
                    }
                }
            }
        }
    }

    /**
     * Keeps adverts whose fire and expire times (inclusive) surround now, storing a running weight
     * total in each. Weights 30 and 50 give totals 30 and 80.
     */
    public static List<AdvertItem2> filterValidAdverts(final List<AdvertItem2> originAds) {
        final List<AdvertItem2> validAds = new ArrayList<AdvertItem2>();
        int total = 0;
        for (AdvertItem2 item : originAds) {
            long fire = DateUtils.getMillonsByDateStrV2(item.getFire(), "yyyy-MM-dd HH:mm:ss");
            long expire = DateUtils.getMillonsByDateStrV2(item.getExpire(), "yyyy-MM-dd HH:mm:ss");
            long cur = System.currentTimeMillis();
            if (cur >= fire && cur <= expire) {
                total += item.getWeight();
                item.setTmpTotal(total);
                validAds.add(item);
            }
        }
        return validAds;
    }

    /**
     * Weighted random pick: draws 1..total and takes the first item whose running total reaches
     * the draw. With weights 30 and 50, draws 1-30 pick the first and 31-80 the second. A total of
     * 0 makes nextInt throw, which isAdvertAllowed catches.
     */
    public static AdvertItem2 pickWeightedAdvert(final List<AdvertItem2> validAdverts) {
        final int len = validAdverts.size();
        if (len == 0) {
            return null;
        }
        int total = 0;
        for (AdvertItem2 advertItem : validAdverts) {
            total += advertItem.getWeight();
            advertItem.setTmpTotal(total);
        }
        final int randomTarget = new Random().nextInt(total) + 1;

        AdvertItem2 selectedAd = null;
        for (int i = 0; i < len; i++) {
            AdvertItem2 item2 = validAdverts.get(i);
            if (item2.getTmpTotal() >= randomTarget) {
                selectedAd = item2;
                break;
            }
        }
        if (selectedAd != null) {
            selectedAd.setTmpAllTotal(total);
        }
        return selectedAd;
    }

    /**
     * Hits with a probability of targetRatio percent: 30 hits on draws 1..30 out of 100. 100 or
     * more always hits, and 0 or less never hits.
     */
    public static boolean isRandomHit(int targetRatio) {
        int temp = new Random().nextInt(100);
        return targetRatio >= (temp + 1) ? true : false;
    }

    /**
     * An empty or missing list allows the SDK banner. Otherwise the allowance shrinks as the
     * adverts' total weight grows: a total of 80 leaves a ratio of 20, and the banner is allowed
     * only when the random draw does not exceed it.
     */
    public static boolean isAdvertAllowed(List<AdvertItem2> valiableAdverts) {
        boolean isAllow = true;
        if (valiableAdverts != null && valiableAdverts.size() > 0) {
            try {
                final AdvertItem2 tmpAdvert = pickWeightedAdvert(valiableAdverts);
                if (tmpAdvert != null) {
                    final int noDyishowRatio = Math.max(0, 100 - tmpAdvert.getTmpAllTotal());
                    final int randomHitRatio = GuideActivityV2.randomUpTo(100);
                    if (noDyishowRatio < randomHitRatio) {
                        isAllow = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAllow;
    }

    /**
     * Fetches self adverts once per activity. While the fetch runs, further calls return;
     * afterwards they go straight to chooseBannerAdvert. onFinally marks it done and chooses a
     * banner even after a failed fetch.
     */
    private void loadSelfAdverts(String where) {
        if (adRetryIndex == 1) {
            return;
        }
        if (adRetryIndex == 2) {
            chooseBannerAdvert(where + "_AAA");
            return;
        }
        selfBannerLayout.setOnClickListener(this);
        adRetryIndex = 1;
        final String tag = where;
        LoadAdvertSelfTask task = new LoadAdvertSelfTask(this) {

            @Override
            protected void onSuccess(Void t) throws Exception {
                super.onSuccess(t);
                adQueue.clear();
                final List<AdvertItem2> bannerAds = getBannerAds();
                final List<AdvertItem2> validAdverts = filterValidAdverts(bannerAds);
                adQueue.addAll(validAdverts);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                adRetryIndex = 2;
                chooseBannerAdvert(tag + "_BBB");
            }
        };
        task.execute();
    }

    /**
     * Reloads a third-party banner whose last load failed (bannerState 0) and returns true when it
     * did.
     */
    private boolean reloadBannerOnFail() {
        boolean canExit = false;
        if (bannerAd != null) {
            if (hasThirdPartyBanner()) {
                if (bannerState == 0) {
                    canExit = true;
                    bannerAd.reload();
                    Logger.e(TAG_FOR_BANNER, ("reloadBannerOnLoadFailed(1)," + "banner_type=" + getBannerAdvType()));
                }
            }
        }
        return canExit;
    }

    /**
     * True for any banner type other than none and self, taken from bannerAd rather than the
     * bannerAdvType field.
     */
    private boolean hasThirdPartyBanner() {
        boolean hasBanner = false;
        Adv_Type advType = getBannerAdvType();
        if (advType != null && advType != Adv_Type.none && advType != Adv_Type.self) {
            hasBanner = true;
        }
        return hasBanner;
    }

    private boolean isSelfBanner() {
        return Adv_Type.self == getBannerAdvType();
    }

    private boolean isNoBanner() {
        boolean noBanner = false;
        Adv_Type advType = getBannerAdvType();
        if (advType == null || advType == Adv_Type.none) {
            noBanner = true;
        }
        return noBanner;
    }

    private boolean tryShowBanner() {
        if (!isNeedShowBanner2()) {
            Logger.e(TAG_FOR_BANNER, "isNeedShowBanner()=false,will return");
            return false;
        }

        if (!NetworkUtil.isAvailable(this)) {
            Logger.e(TAG_FOR_BANNER, "showOrHideAdvert(),\u65e0\u7f51\u7edc");
            return false;
        }
        showBannerAdvert();
        return true;
    }

    /**
     * Type reported by the bannerAd object, or none when there is none. It can differ from the
     * bannerAdvType field set for the MAX banner.
     */
    private Adv_Type getBannerAdvType() {
        Adv_Type type = Adv_Type.none;
        if (bannerAd != null) {
            type = bannerAd.getAdvType();
        }
        return type;
    }

    private void setLoadStatus2(LoadState state, String from) {
        Logger.e(TAG_FOR_BANNER, ("setLoadStatus()," + "st=" + state.name() + ",from=" + from));
        adState = state;
    }

    private LoadState getLoadStatus() {
        return adState;
    }

    /**
     * Takes the ad decision from the chapter's ad config. When ads are wanted, it starts them
     * unless the bottom banner is already loaded or loading; otherwise it closes every banner.
     */
    private void showOrHideAdvert2() {
        final boolean needShowAdvert = needShowAdvert();
        Logger.e("BookReadingActivityNew", "showOrHideAdvert()," + "needShowAdvert=" + needShowAdvert);
        this.setNeedShowBanner2(needShowAdvert, "showOrHideAdvert()");
        if (!needShowAdvert) {
            if (!this.isNeedShowBanner2()) {
                closeAllBanners("showOrHideAdvert()");
            }
        } else {
            final LoadState loadStatus = getLoadStatus();
            if (loadStatus == LoadState.SUC) {
                return;
            }
            if (loadStatus == LoadState.LOADING) {
                return;
            }
            startShowAdvert("showOrHideAdvert()");
            loadAdvertContent2();
        }
    }

    /**
     * Tries the SDK banner when isAdvertAllowed permits it. Otherwise it falls back to self
     * adverts, setting the type to self when any are queued.
     */
    private void chooseBannerAdvert(String info) {
        boolean showSdkBanner = false;
        Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_3(" + info + ")," + "comming~");
        if (isAdvertAllowed(adQueue)) {
            showSdkBanner = tryShowBanner();
        }
        if (!showSdkBanner) {
            if (adQueue.size() > 0) {
                bannerAdvType = Adv_Type.self;
            }
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_3(" + info + ")," + "banner\u5e7f\u544a\u7c7b\u578b=" + GuideActivityV2.getAdvTypeName(getBannerAdvType()) + ",self.banner.size()=" + adQueue.size() + ",show_sdk_banner=" + false);
        } else {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_3(" + info + ")," + "banner\u5e7f\u544a\u7c7b\u578b=" + GuideActivityV2.getAdvTypeName(getBannerAdvType()) + ",self.banner.size()=" + adQueue.size() + ",show_sdk_banner=" + true);
        }
    }

    /**
     * False until a reader with a helper exists. Then the helper decides from the book and the
     * current chapter.
     */
    private boolean needShowAdvert() {
        boolean canShow = false;
        if (readerView != null) {
            PageLoader pageLoader = readerView.getHelper();
            if (pageLoader != null) {
                canShow = pageLoader.hasAdConfig(this.getCurBook(), pageLoader.getChapter(this.getCurrentChapterIndex()));
            }
        }
        return canShow;
    }

    /**
     * Logs an ad view for an ad page: pages that are also cached count as video interstitials
     * (type 2), others as insert ads (type 1). When an ad object exists, it is told about the
     * show, and touches are blocked for a short delay.
     */
    private void reportAdvertShown(final Page oldPage) {
        try {
            String chapterName = "null";
            try {
                chapterName = readerView.getCurPageInfo().getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StatRecord triggerStat = buildStatEvent(ActionType.view, null, "\u5e7f\u544a");
            triggerStat.addParamForAction("chapter_id", chapterName);
            final boolean isGlobalAd = oldPage != null && oldPage.isSelected() && oldPage.isCached();
            final int type = isGlobalAd ? 2 : 1;
            triggerStat.addParamForAction("position", getInterstitialContentType(type));
            triggerStat.addParamForAction("type", "\u770b\u5e7f\u544a\u514d\u8d39\u8bfb");
            Object obj = (oldPage != null) ? oldPage.getTag() : null;
            boolean isForAd;
            ADRunnable chapterInsertAd;
            if (type == 2) {
                ADRunnable ad = MainActivityV2.getVideoAd();
                if (ad != null && presentCallbackD == null) {
                    ad.setCallback(presentCallbackD = new ChapterAdCallback());
                }
                isForAd = ad != null;
                chapterInsertAd = ad;
            } else {
                ADRunnable ad = getChapterInsertAd();
                if (ad != null && firstCallback == null) {
                    ad.setCallback(firstCallback = new ActionAdCallback());
                }
                isForAd = ad != null;
                chapterInsertAd = ad;
            }
            if (isForAd) {
                if (AppConstants.isDebugModel()) {
                    ToastUtils.show(this, "\u63d2\u5c4f~" + "\u5e7f\u544a\u5df2\u5c55\u793a");
                }
                chapterInsertAd.showTj(new ShowModel(oldPage != null ? oldPage.getAdResponse() : null));
                // Touch lock length comes from the config's minimum show time when it lies in
                // 1..5000 ms, otherwise 500 ms. The lock is only set when not already held.
                int minShowTime = PreferenceStore.getGlobalServerConfig().getMinShowTime();
                long delay = 500L;
                if (minShowTime > 0 && minShowTime <= 5000) {
                    delay = minShowTime;
                }
                if (touchLockState.get() == 0) {
                    touchLockState.set(1);
                    final long finalDelay = delay;
                    SdkTask.getTaskHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchLockState.set(0);
                        }
                    }, finalDelay);
                }
                triggerStat.addParamForAction("source", GuideActivityV2.getAdvTypeName(chapterInsertAd.getAdvType()));
                if (obj != null) {
                    if (chapterInsertAd.getAdvType() == Adv_Type.self) {
                        triggerStat.addParamForAction("config", JsonUtil.getGson().toJson(obj));
                    }
                }
            }
            Analytics.addToDB(triggerStat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While an interstitial page is locked, every touch is swallowed before reaching any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLockState.get() == 1) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    @InjectView(value = R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar readingProgressBar;

    @InjectView(value = R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreView;

   /**
    * Logs an interstitial click with the chapter title, whether it came from a slide or a tap,
    * and, for self ads, the clicked config.
    */
   private void reportInterstitialClick(Object res) {
       try{
           if(AppConstants.isDebugModel())
                   ToastUtils.show(this, "插屏~广告已点击");
           String chapterId = "null";
           Page page = null;
           try{
                   page =  readerView.getCurPageInfo();
                   chapterId = page.getTitle();
           }catch (Exception e){
                   e.printStackTrace();
                }
           StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
           statRecord.addParamForAction("chapter_id",chapterId);

           int contentType = 0;
           if(page != null && page.isSelected() && page.isCached()) contentType = 2;
           else                                                     contentType = 1;
           statRecord.addParamForAction("position", getInterstitialContentType(contentType));
           statRecord.addParamForAction("type", "看广告免费读");
           statRecord.addParamForAction("click_mode", readerView == null ? "点击" : (readerView.isFromSliding() ? "滑动" : "点击"));
           ADRunnable ar = getChapterInsertAd();
           if(ar != null) {
                   if(res != null && ar.getAdvType()== Adv_Type.self) {
                           statRecord.addParamForAction("config", JsonUtil.getGson().toJson(res));
                        }
                   statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ar.getAdvType()));
                }
          app.stats.Analytics.addToDB(statRecord);
            }catch (Exception e){
                e.printStackTrace();
            }
   }

    /**
     * Logs a chapter-end ad view, with multi-image or single-image style from the response. The
     * click callback is attached once. Nothing is logged without the ad object.
     */
    private void reportChapterEndShow(NativeAdResponse res) {
       try{
           if(AppConstants.isDebugModel())
              ToastUtils.show(this, "末尾~广告已展示");
           String chapterId = "null";
           try{
              chapterId = readerView.getCurPageInfo().getTitle();
           }catch (Exception e){
              e.printStackTrace();
           }
           StatRecord statRecord = buildStatEvent(app.event.ActionType.view, null, "广告");
           statRecord.addParamForAction("chapter_id",chapterId);
           statRecord.addParamForAction("position", "章节末尾");
           statRecord.addParamForAction("type", "看广告免费读");
           if(res != null) {
                    List<String> imgs = res.getImgUrlLst();
                    String style = imgs != null && imgs.size() > 1 ? "多图" : "单图";
                    statRecord.addParamForAction("style", style);
                }
           ADRunnable ear = MainActivityV2.getChapterEndAd();
           if(ear != null) {
                   if(chapterEndCallback == null)
                           ear.setCallback(chapterEndCallback = new AdClickCallback());
                   statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
                   app.stats.Analytics.addToDB(statRecord);
                }
        }catch (Exception e){
                e.printStackTrace();
            }
   }

   /**
    * Logs a chapter-end ad click, with the image style when the key is a native response.
    */
   private void reportChapterEndClick(Object res) {
       try{
               if(AppConstants.isDebugModel())
                      ToastUtils.show(this, "末尾~广告已点击");
               String chapterId = "null";
               try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                  }catch (Exception e){
                              e.printStackTrace();
                            }
               StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
               statRecord.addParamForAction("chapter_id",chapterId);
               statRecord.addParamForAction("position", "章节末尾");
               statRecord.addParamForAction("type", "看广告免费读");
               if(res instanceof NativeAdResponse) {
                       NativeAdResponse response = (NativeAdResponse) res;
                       List<String> imgs = response.getImgUrlLst();
                       String style = imgs != null && imgs.size() > 1 ? "多图" : "单图";
                       statRecord.addParamForAction("style", style);
                    }
               ADRunnable ear = MainActivityV2.getChapterEndAd();
               if(ear != null) {
		                     statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
		                     app.stats.Analytics.addToDB(statRecord);
		}
        }catch (Exception e){
                e.printStackTrace();
            }
    }

   /**
    * Logs a middle-content ad view and attaches the middle click callback once.
    */
   private void reportMiddleShow() {
       try{
               if(AppConstants.isDebugModel())
                     ToastUtils.show(this, "中间~广告已展示");
               String chapterId = "null";
               try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                  }catch (Exception e){
                              e.printStackTrace();
                   }
               StatRecord statRecord = buildStatEvent(app.event.ActionType.view, null, "广告");
               statRecord.addParamForAction("chapter_id",chapterId);
               statRecord.addParamForAction("position", "章节内容");
               statRecord.addParamForAction("type", "看广告免费读");

               ADRunnable ear = MainActivityV2.getChapterMiddleAd();
               if(ear != null) {
                       if(firstAdCallback == null)
                                ear.setCallback(firstAdCallback = new BuyAdCallback());
                       statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
                       app.stats.Analytics.addToDB(statRecord);
                    }
        }catch (Exception e){
                 e.printStackTrace();
            }
   }


    /**
     * Logs a middle-content ad click when the middle ad object exists.
     */
    private void reportMiddleClick() {
        try{
               if(AppConstants.isDebugModel())
                       ToastUtils.show(this, "中间~广告已点击");
               String chapterId = "null";
               try{
                    chapterId = readerView.getCurPageInfo().getTitle();
                  }catch (Exception e){
                               e.printStackTrace();
                    }
               StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
               statRecord.addParamForAction("chapter_id",chapterId);
               statRecord.addParamForAction("position", "章节内容");
               statRecord.addParamForAction("type", "看广告免费读");

               ADRunnable ear = MainActivityV2.getChapterMiddleAd();
               if(ear != null) {
		        statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(ear.getAdvType()));
		        app.stats.Analytics.addToDB(statRecord);
		 }
	}catch (Exception e){
		  e.printStackTrace();
        }
    }


   /**
    * Batches bottom banner views: each call counts a turn and, while showing, a show. A report
    * goes out at 10 shows, or on any non-zero type regardless of count. Nothing is counted while
    * the banner is hidden or has no type.
    */
   private void reportBottomBannerShow(final int type) {
           if(!isNeedShowBanner2()) {
                    Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),ab_has_advert=false");
                    return;
                }
           // 广点通的Banner广告如果没有加载成功，不调用该方法
           if(gdtBannerGroup.getVisibility() != View.VISIBLE){
                   Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),all_banner_layout.getVisibility()=GONE");
                   return;
                }

           if((bannerAdvType == null || bannerAdvType == Adv_Type.none)) {
                    Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),adv_banner_type=NONE");
                    return;
                }

           if(bannerAdvType == Adv_Type.gdt){
               if (bannerState == 0 || bannerAd == null) {
                       Logger.e("TAG_FOR_BANNER","all_upload_tj_banner_view_old(),gdt load failed");
                       return;
                    }
           }
            try {
                   if(bannerShowing.get())showCount.incrementAndGet();
                   closeCounter.incrementAndGet();
                   int sc = showCount.get();
                   int cc = closeCounter.get();
                   // Example: on the ninth counted show, a type 0 call returns early; the tenth
                   // sends show_count 10 with the turn count and resets both counters.
                   if (type == 0 && sc < 10) return ;
                   showCount.set(0);
                   closeCounter.set(0);
                   Map<String, Object> params = new HashMap<String, Object>();
                   params.put("show_count",sc);
                   params.put("turn_count",cc);
                   params.put("position" , "底部");
                   try {
                           String cid = readerView.getCurPageInfo().getTitle();
                           if (StringUtils.isNotEmptyV2(cid))
                                params.put("chapter_id",cid);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                   StatRecord event = buildStatEvent(app.event.ActionType.view, params, "广告");
                   event.addParamForPage("source",GuideActivityV2.getAdvTypeName(getBannerAdvType()));
                   try {
                           if (selfBannerLayout != null && selfBannerLayout.getTag() instanceof AdvertItem2) {
                                    AdvertItem2 item2 = (AdvertItem2) selfBannerLayout.getTag();
                                    event.addParamForAction("config", JsonUtil.getGson().toJson(item2));
                                 } } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                   app.stats.Analytics.addToDB(event);
            }catch(Exception e){
                 e.printStackTrace();
            }
    }

    private class ReadBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                int level = bundle.getInt("level");
                batteryView.setPower(level);
            }
        }
    }


    /**
     * Logs a bottom banner click with its source and, for a self banner, the advert held in the
     * layout's tag.
     */
    private void reportBottomBannerClick() {

        try{
                String chapterId = "null";
                try{
                     chapterId = readerView.getCurPageInfo().getTitle();
                    }catch (Exception e){
                              e.printStackTrace();
                    }
                StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
                statRecord.addParamForAction("chapter_id",chapterId);
                statRecord.addParamForAction("position", "底部");
                statRecord.addParamForPage("source",GuideActivityV2.getAdvTypeName(getBannerAdvType()));
                try {
                        if (selfBannerLayout != null && selfBannerLayout.getTag() instanceof AdvertItem2) {
                                AdvertItem2 item2 = (AdvertItem2) selfBannerLayout.getTag();
                                statRecord.addParamForAction("config", JsonUtil.getGson().toJson(item2));
                         }
                } catch (Exception e) {
                            e.printStackTrace();
                 }
                app.stats.Analytics.addToDB(statRecord);

            } catch (Exception e) {
                     e.printStackTrace();
            }

    }


    /**
     * Shows or hides the top-banner template view, which onKeyDown also uses as a popup layer to
     * close on back.
     */
    private void setAdvertTmpViewVisible(boolean isVisibility) {
      	if(null!=advertTmpView)
          advertTmpView.setVisibility(isVisibility?View.VISIBLE:View.GONE);
    }

    // 按权重在广点通与百度之间选择阅读菜单顶部的Banner广告
    private void loadTopBannerAd() {
        if(!isNeedShowBanner2()){
            Logger.e("BookReadingActivityNew","loadAdvertContent(),001");
            return ;
        }

        AdConfig2 config2 =  PreferenceStore.getAdvertConfig();
        if(config2==null)
        {
            Logger.e("BookReadingActivityNew","loadAdvertContent(),002");
            return;
        }
        AdSelector adSelector = config2.getReadTopBanner();
        if(adSelector==null)
        {
            Logger.e("BookReadingActivityNew","loadAdvertContent(),003");
            return;
        }

        AdConfig ad_gdt= adSelector.getAdGdt();
        AdConfig ad_bd= adSelector.getAdBaiDu();

        int gdt_weight = 0, bd_weight = 0;
        if(ad_gdt!=null)gdt_weight = ad_gdt.getWeight();
        if(ad_bd!=null)bd_weight = ad_bd.getWeight();

        // gdt is chosen when its weight is at least the random draw bounded by both weights: with
        // 70 and 30, draws up to 70 choose it. When gdt is not chosen, bai_du is used only with a
        // positive weight.
        boolean use_gdt = (gdt_weight >= GuideActivityV2.randomUpTo(gdt_weight + bd_weight));
        ADRunnable ad =null;
        if(ad_gdt!=null && use_gdt){
            try{
                ad =  ADUtil.getBannerADForGDT(this, ad_gdt.getAppId() , ad_gdt.getAdId() , topBannerLayout , new ADCallback() {
                        @Override
                        public void onAdPresent(Object arg0) {
                            advType =  Adv_Type.gdt;
                            setAdvertTmpViewVisible(true);

                            GuideActivityV2.trackAdvertLoad("阅读菜单", true, Adv_Type.gdt, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdFailed(Object arg0) {
                            setAdvertTmpViewVisible(false);
                            GuideActivityV2.trackAdvertLoad("阅读菜单", false, Adv_Type.gdt, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdClick(Object arg0) {
                            reportTopBannerClick(Adv_Type.gdt);
                        }

                        @Override
                        public void onAdDismissed() {
                            setAdvertTmpViewVisible(false);
                        }
                    });

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(ad_bd!=null && ad_bd.getWeight()>0){
            try{
                ad = ADUtil.getBannerADForBD(this, ad_bd.getAppId() ,  ad_bd.getAdId() ,  topBannerLayout ,new ADCallback() {
                        @Override
                        public void onAdPresent(Object arg0) {
                            setAdvertTmpViewVisible(true);
                            advType =  Adv_Type.bai_du;
                            GuideActivityV2.trackAdvertLoad("阅读菜单", true, Adv_Type.bai_du, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdFailed(Object arg0) {
                            setAdvertTmpViewVisible(false);
                            GuideActivityV2.trackAdvertLoad("阅读菜单", false, Adv_Type.bai_du, app.event.PageId.yu_du);
                        }

                        @Override
                        public void onAdClick(Object arg0) {
                            reportTopBannerClick(Adv_Type.bai_du);
                        }

                        @Override
                        public void onAdDismissed() {
                            setAdvertTmpViewVisible(false);
                        }
                    }, SupperApplication.getScreenWidth());
             }catch (Exception e){
                            e.printStackTrace();
            }

        }

        // Stored even when null, so a failed or skipped request leaves no top banner to destroy.
        adRunnable = ad;
        Logger.e("BookReadingActivityNew","loadAdvertContent(),gdt_weight="+gdt_weight +",bd_weight="+bd_weight+",use_gdt="+use_gdt+",ar="+ad);

    }

    /**
     * Logs a top menu banner view for a real type, with the self advert config when one is set.
     */
    private void reportTopBannerShow(Adv_Type advType) {
        try{
                if(advType == null || advType == Adv_Type.none) return;
                if(AppConstants.isDebugModel())
                      ToastUtils.show(this, "顶部Banner~广告已展示");
                String chapterId = "null";
                try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                   }catch (Exception e){
                            e.printStackTrace();
                   }
                StatRecord statRecord = buildStatEvent(app.event.ActionType.view, null, "广告");
                statRecord.addParamForAction("chapter_id",chapterId);
                statRecord.addParamForAction("position", "阅读菜单");
                statRecord.addParamForAction("type", "看广告免费读");
                if(advConfig!=null)
                statRecord.addParamForAction("config", JsonUtil.getGson().toJson(advConfig));

                statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(advType));
                app.stats.Analytics.addToDB(statRecord);
            }catch (Exception e){
                    e.printStackTrace();
            }
     }


    /**
     * Logs a top menu banner click with its source and, when set, the self advert config.
     */
    private void reportTopBannerClick(Adv_Type advType) {
      	try{
                if(AppConstants.isDebugModel())
                   ToastUtils.show(this, "顶部Banner~广告已点击");
                String chapterId = "null";
                try{
                   chapterId = readerView.getCurPageInfo().getTitle();
                   }catch (Exception e){
                            e.printStackTrace();
            }
                StatRecord statRecord = buildStatEvent(app.event.ActionType.click, null, "广告");
                statRecord.addParamForAction("chapter_id",chapterId);
                statRecord.addParamForAction("position", "阅读菜单");
                statRecord.addParamForAction("type", "看广告免费读");
                if(advConfig!=null)
                statRecord.addParamForAction("config", JsonUtil.getGson().toJson(advConfig));

                statRecord.addParamForAction("source", GuideActivityV2.getAdvTypeName(advType));

                app.stats.Analytics.addToDB(statRecord);
        }catch (Exception e){
                 e.printStackTrace();
            }
      }


    /**
     * 加载广告内容
     */
    private void loadAdvertContent2() {
        // Loads the top menu advert at most once at a time and not after a failed round (advState
        // -1). A self advert is used when its weight wins the random hit; otherwise an SDK banner
        // is requested.
        if (advType != Adv_Type.none) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),A");
            return;
        }

        if (!isNeedShowBanner2()) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),B");
            return;
        }
        if (advState.get() == -1) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),C");
            return;
        }
        if (advState.get() == 1) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),D");
            return;
        }

        advState.set(1);

        topBannerLayout.setOnClickListener(this);
        advertContentIcon.setOnClickListener(this);
        topBannerPingBiView.setOnClickListener(this);

        new LoadAdvertContentTask(BookReadingActivityV2.this) {
            @Override
            protected void onSuccess(Object object) throws Exception {
                onAdvertLoaded((SecondaryTitle) object);
            }

            protected void onAdvertLoaded(SecondaryTitle advert) throws Exception {
                super.onSuccess(advert);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                Logger.e("BookReadingActivityNew", "loadAdvertContent(),onException()," +
                        "msg=" + ExceptionUtil.getErrorMessage(e));

                String target = "阅读菜单";
                boolean flag = false;
                GuideActivityV2.trackAdvertLoad(target, flag, Adv_Type.self, PageId.yu_du);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Nothing is shown after the activity is destroyed.
                if (BookReadingActivityV2.this.isDestroyed()) {
                    return;
                }

                SecondaryTitle advert = getAdvertContent();
                if (advert != null && isRandomHit(advert.getWeight())) {
                    advConfig = advert;
                    Logger.e("BookReadingActivityNew", "initTopBannerViewRunnable(阅读菜单),使用原生广告");
                    setAdvertTmpViewVisible(false);
                    ImageLoaderUtil.displayLocalOrRemoteImage(advert.getIcon(), advertContentIcon);
                    advertContentIcon.setVisibility(View.VISIBLE);
                    advType = Adv_Type.self;
                    boolean flag = true;
                    String target = "阅读菜单";
                    GuideActivityV2.trackAdvertLoad(target, flag, Adv_Type.self, PageId.yu_du);

                } else {
                    advertContentIcon.setVisibility(View.GONE);
                    loadTopBannerAd();
                }

                // advState becomes -1 when no type was set by this point, which blocks further
                // attempts for this activity.
                if (advType == Adv_Type.none) {
                    advState.set(-1);
                } else {
                    advState.set(0);
                }
                Logger.e("BookReadingActivityNew", "loadAdvertContent(),onFinally()," +
                        "at_for_top_banner=" + advType.name());
            }
        }.execute();

    }

    /**
     * Shows the full-screen display hint once: only while its status is 0, and only on devices
     * PermissionUtil flags. Dismissing stores status 1.
     */
    private void showFullScreenHint() {
        int vivoToastStatus = PreferenceStore.getVivoToastStatus();
        if (vivoToastStatus != 0) return;
        if (PermissionUtil.isTargetDevice() && PermissionUtil.needsFullScreenHint(this)) {
            showAlertDialog(this, "温馨提示", "为了更好的阅读体验，请在系统设置->第三方应用显示比例->" + getString(R.string.app_name) + "->全屏显示", "知道了", new DismissListener.DismissCallback() {
                @Override
                public void onDismiss(Context context, Bundle extraData) {
                    PreferenceStore.setVivoToastStatus(1);
                }
            }, null);
        }
    }

    /**
     * 创建广告位相关的参数
     */
    private Map<String, String> buildAdPositionParams(String key, Adv_Type advType, String value, String flag) {
        // Parameters for an ad-position event. status is added only when flag is non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("position", key);
        params.put("source", GuideActivityV2.getAdvTypeName(advType));
        params.put("config", value);
        if (StringUtils.isNotEmptyV2(flag)) {
            params.put("status", flag);
        }
        return params;
    }

    /**
     * Parameters for an ad status event: position, source name, status and ad id.
     */
    private Map<String, String> buildAdStatusParams(String key, String value, Adv_Type advType, String adId) {
        Map<String, String> params = new HashMap<>(5);
        params.put("position", key);
        params.put("source", GuideActivityV2.getAdvTypeName(advType));
        params.put("status", value);
        params.put("adid", adId);
        return params;
    }

    /**
     * Error parameters for a load event. errorcode is added only when non-empty.
     */
    private Map<String, String> buildErrorParams(String adId, String errorCode) {
        Map<String, String> paramsMap = new HashMap<>(5);
        paramsMap.put("adID", adId);
        if (!TextUtils.isEmpty(errorCode)) {
            paramsMap.put("errorcode", errorCode);
        }
        return paramsMap;
    }

    public static ADRunnable getChapterInsertAd() {
        return chapterAd;
    }

    /**
     * Logs a view of the shared chapter interstitial with its ad id. Without one nothing is
     * logged.
     */
    public void reportChapterInsertAd() {
        if (chapterAd == null) return;
        Map<String, String> params = buildAdStatusParams("内容_插屏", "", chapterAd.getAdvType(),
                chapterAd.getCfg().getAdId());
        Analytics.addToDB(buildStatEvent(ActionType.view, params, "广告"));
    }

    /**
     * Creates and loads the shared chapter interstitial. Its callback logs present, failure and
     * click events, and each callback returns early once the static field is null.
     */
    private void initChapterInsertAdManager2() {
        Logger.e("ADV_FLAG_GF", "initChapterInsertAdManager(),start load()");
        chapterAd = new AdvProxyByReadInsert(this);
        chapterAd.setCallback(new ADCallback() {
            @Override
            public void onAdPresent(Object object) {
                if (chapterAd == null) {
                    Logger.e("ADV_FLAG_GF", "onAdPresent()，CHAPTER_INSERT_AD is null");
                    return;
                }
                if (object instanceof PresentModel) {
                    Logger.e("ADV_FLAG_GF", "onAdPresent(),接取成功");
                    PresentModel pm = (PresentModel) object;
                    Object pmData = pm.getData();
                    if (pmData instanceof Ad) {
                        Map<String, String> params = buildAdStatusParams("内容_插屏", "成功",
                                chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                        Analytics.addToDB(buildStatEvent(ActionType.view, params, "播放成功"));
                    }
                } else {
                    Logger.e("ADV_FLAG_GF", "onAdPresent(),接取失败");
                    Map<String, String> params = buildAdStatusParams("内容_插屏", "成功",
                            chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                    Analytics.addToDB(buildStatEvent(ActionType.view, params, "拉取SDK广告"));
                }
            }

            @Override
            public void onAdFailed(Object object) {
                if (chapterAd == null) {
                    Logger.e("ADV_FLAG_GF", "onAdFailed()，CHAPTER_INSERT_AD is null");
                    return;
                }
                String errorMsg = null;
                if (object instanceof FailModel) {
                    FailModel fm = (FailModel) object;
                    errorMsg = fm.getCode() + "_" + fm.getMsg();
                }
                Logger.e("ADV_FLAG_GF", "onAdFailed()，msg=" + errorMsg);
                Map<String, String> params = buildAdStatusParams("内容_插屏", "失败",
                        chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                Analytics.addToDB(buildStatEvent(ActionType.view, params, "拉取SDK广告"));

            }

            @Override
            public void onAdClick(Object object) {
                Logger.e("ADV_FLAG_GF", "onAdClick()");
                if (chapterAd == null) return;
                Map<String, String> params = buildAdStatusParams("内容_插屏", "",
                        chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                Analytics.addToDB(buildStatEvent(ActionType.click, params, "广告"));
            }

            @Override
            public void onAdDismissed() {

            }
        });
        chapterAd.load();
    }

    /**
     * 处理深度链接
     */
    private void handleDeepLink(Uri data) {
        // Accepts only the one scheme tested here, with "bookreading" in the path and a non-empty
        // bookId; any other case toasts and finishes. A missing or unparsable chapterIndex becomes
        // 0, and the book loads as action 3.
        if (data == null) {
            showToastAndFinish("书籍信息为空");
            return;
        }
        String schema = data.getScheme();
        if (StringUtils.isEmptyV2(schema)) {
            showToastAndFinish("Schema配置错误");
            return;
        }
        if (!"zhmfxs".equalsIgnoreCase(schema)) {
            showToastAndFinish("Schema配置错误");
            return;
        }

        String path = data.getPath();
        String loweredPath = StringUtils.toLowerCase(path);
        if (!loweredPath.contains("bookreading")) {
            showToastAndFinish("Path配置错误");
            return;
        }

        String bookIdStr = data.getQueryParameter("bookId");
        String chapterIndexStr = data.getQueryParameter("chapterIndex");
        String chn = data.getQueryParameter("chn");
        String type = data.getQueryParameter("type");

        if (StringUtils.isEmptyV2(bookIdStr)) {
            showToastAndFinish("书籍ID为空");
            return;
        }

        if (StringUtils.isEmptyV2(chapterIndexStr)) {
            chapterIndex2 = 0;
        } else {
            try {
                chapterIndex2 = Integer.parseInt(chapterIndexStr);
            } catch (Exception e) {
                chapterIndex2 = 0;
            }
        }
        bookId = bookIdStr;
        loadBook(null, 3);

        // Deep-link statistics carry the book id, the raw chapter index, the chn promotion and the
        // type, defaulting to "deeplink".
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookIdStr);
        if (chapterIndexStr != null) {
            params.put("chapter_index", chapterIndexStr);
        }
        if (StringUtils.isNotEmptyV2(chn)) {
            params.put("promotion", chn);
        }
        if (StringUtils.isEmptyV2(type)) {
            params.put("type", "deeplink");
        } else {
            params.put("type", type);
        }
        Analytics.addToDB2(buildStatEvent(ActionType.view, params, "deeplink"));
        PlatformHelper.trackEventWithParams(this, "Deep_Link_Action_Param", params);
    }

    /**
     * Uses the application context for the toast because the activity finishes right after.
     */
    private void showToastAndFinish(String message) {
        ToastUtils.show(SupperApplication.getInstance(), message);
        finish();
    }

    /**
     * 网络不可用时弹出提示框,关闭后再次检查
     */
    private void checkNetworkDialog() {
        // The dialog cannot be cancelled. Its dismiss listener checks again, so it reappears until
        // the network is back.
        if (NetworkUtil.isAvailable(this)) return;
        AlertDialog dialog = showNetWorkDialog("温馨提示", "网络已断开,请检测");
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(dialog2 -> onNetworkDialogDismiss(dialog2));
        }
    }

    private void onNetworkDialogDismiss(DialogInterface dialog) {
        checkNetworkDialog();
    }

    /**
     * Shows the reading guide once per install. The click handler logs the tap and stores that it
     * was shown.
     */
    private void showReadingGuide() {
        boolean hasShown = PreferenceStore.isReadingGuideShown();
        if (hasShown) return;
        guideIcon.setVisibility(View.VISIBLE);

        Analytics.addToDB(buildStatEvent(ActionType.view, null, PageId.page_self.name()).setPage("阅读引导页"));

        guideIcon.setOnClickListener(v -> onReadingGuideClick(v));
    }

    /**
     * Also reached from the back key while the guide is visible, so back dismisses the guide
     * instead of leaving.
     */
    private void onReadingGuideClick(View v) {
        Analytics.addToDB(buildStatEvent(ActionType.click, null, "点击_button").setPage("阅读引导页"));
        guideIcon.setVisibility(View.GONE);
        PreferenceStore.setReadingGuideShown();
    }

    /**
     * True when the backup ad unit used by the interstitial is configured.
     */
    private boolean hasRewardReadAdId() {
        String adUnitId = PreferenceStore.getGlobalServerConfig().getAl_reward_read_bak();
        return !StringUtils.isEmptyV2(adUnitId);
    }

    /**
     * 初始化全屏广告
     *
     * @param from 来源
     * @param flag true 表示即使已经初始化过也重新创建
     */
    private void initFullScreenVideo2(String from, boolean flag) {
        // Without a backup ad unit nothing is created. A second call with flag false keeps the
        // existing interstitial, while flag true replaces it, destroying the old one first.
        String alRewardRead = PreferenceStore.getGlobalServerConfig().getAl_reward_read_bak();
        if (StringUtils.isEmptyV2(alRewardRead)) {
            Logger.i("TAG_BY_FULLSCREEN", "initFullScreenVideo(), adUnitId is null,from=" + from);
            return;
        }
        if (fullScreenAd != null && !flag) {
            Logger.e("TAG_BY_FULLSCREEN","initFullScreenVideo()，已经初始化过了，adId=" + alRewardRead + ",from=" + from);
        } else {
            Logger.e("TAG_BY_FULLSCREEN", "initFullScreenVideo()，初始化成功，开始加载广告 ,adId=" + alRewardRead + ",from=" + from);
            if (fullScreenAdId != null) {
                try {
                    fullScreenAd.destroy();
                    fullScreenAd = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fullScreenAdId = alRewardRead;
            fullScreenAd = new MaxInterstitialAd(alRewardRead, this);
            fullScreenAd.setListener(new FullscreenAdListener(this));
        }
    }

    /**
     * Re-creates the interstitial when it lost its activity, then shows it if ready. Otherwise it
     * loads again with the failure flag on, so a failed load grants the fallback minutes.
     */
    private void showFullScreenVideo2(String from) {
        if (fullScreenAd == null || fullScreenAd.getActivity() == null) {
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(),maxInterstitialAd.getActivity() is null，from=" + from);
            initFullScreenVideo2("showFullScreenVideo()",true);
        }
        if (fullScreenAd != null && fullScreenAd.isReady() && fullScreenAd.getActivity() != null) {
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(),Ad isReady now showAd");
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(), 准备OK，开始播放，from=" + from);
            fullScreenAd.showAd();
            reportInterstitialView(fullScreenAdId);
        } else {
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(), 广告还没准备好，from=" + from);
            onFullscreenHiddenHook();
            startLoadFullScreen("showFullScreenVideo()",true);
        }
    }


    /**
     * The flag is stored before loading, because FullscreenAdListener reads it when a load or
     * display fails.
     */
    private void startLoadFullScreen(String from, boolean flag) {
        if (fullScreenAd == null) {
            Logger.e("TAG_BY_FULLSCREEN","tmpStartLoadFullScreen(),maxInterstitialAd is null，from=" + from);
            return;
        }
        Logger.e("TAG_BY_FULLSCREEN", "tmpStartLoadFullScreen(),开始加载全屏广告,from=" + from);
        fullScreenAdFlag.set(flag);
        fullScreenAd.loadAd();
    }

    /**
     * Reports an interstitial view for the given ad unit under the reading page.
     */
    private void reportInterstitialView(String adUnitId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("adID", adUnitId);
        reportAdEvent("插屏广告", ActionType.view, Adv_Type.applovin, PageId.yu_du, paramsMap);
    }

    private void reportInterstitialClick(String adUnitId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("adID", adUnitId);
        reportAdEvent("插屏广告", ActionType.click, Adv_Type.applovin, PageId.yu_du, paramsMap);
    }

    /**
     * 上报广告事件
     *
     * @param adPosition 广告的位置
     * @param actionId   动作类型
     * @param adType     广告的类型
     * @param fromPage   发生的页面
     * @param tmpParam   键值对,用于上报
     */
    private void reportAdEvent(String adPosition, ActionType actionId, Adv_Type adType,
                               PageId fromPage, Map<String, String> tmpParam) {
        // Unlike buildStatEvent, the event carries no parent page or book params, only the given
        // page, action, position, source and extras.
        StatRecord event = StatRecord.getNewInstance();
        event.setPage(fromPage.name());    // 发生的页面
        event.setAction(actionId.name());    // 动作类型
        event.setTarget("广告");    // 目标对象
        event.addParamForAction("position", adPosition);
        event.addParamForAction("source", GuideActivityV2.getAdvTypeName(adType));
        if (tmpParam != null && tmpParam.size() > 0) {
            Set<String> paramKeys = tmpParam.keySet();
            for (String key : paramKeys) {
                String param = tmpParam.get(key);
                event.addParamForAction(key, param);
            }
        }
        Analytics.addToDB2(event);
    }

    /**
     * True when the rewarded video ad unit is configured.
     */
    private boolean hasRewardRead() {
        String alRewardRead = PreferenceStore.getGlobalServerConfig().getAl_reward_read();
        return !StringUtils.isEmptyV2(alRewardRead);
    }

    /**
     * Reloads the free-reading time for today after a book load.
     */
    private void reloadReadingState() {
        loadFreeReadTime();
    }

    private static final String TAG_BY_REWARD = "TAG_BY_REWARD";
    private static final String TAG_BY_FULLSCREEN = "TAG_BY_FULLSCREEN";

    @InjectView(R.id.layout_reader_progress_seekbar_night)
    SeekBar progressNightSeekBar;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar progressBarNight;

    public class BatteryReceiverPlaceholder {
    }

    /**
     * Reuses one map across calls and only ever sets "scene", so later callers see earlier
     * additions too.
     */
    public Map<String, Object> getPageParams(int from) {
        if (extraParams == null) {
            extraParams = new HashMap<>(2);
        }
        extraParams.put("scene", "阅读页");
        return extraParams;
    }

    /**
     * Online only. Remaining free time from the server starts the countdown; zero time may show
     * the prompt instead. Results after the activity is destroyed or the network drops are
     * ignored.
     */
    private void loadFreeReadTime() {
        if (!NetworkUtil.isAvailable(this)) {//网络不可用
            return;
        }
        new FetchTodayTask(this) {
            @Override
            protected void onSuccess(ReadRecord freeReadAdTime) throws Exception {
                super.onSuccess(freeReadAdTime);
                if (isDestroyed()) {
                    return;
                }
                if (!NetworkUtil.isAvailable(BookReadingActivityV2.this)) {
                    return;
                }
                if (freeReadAdTime != null) {
                    if (freeReadAdTime.getAdvFreeReadTime() > 0) {
                        countdownMillis = freeReadAdTime.getAdvFreeReadTime();
                        startFreeReadCountdown();
                        reportAdStatus(true);
                        Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel()，free time:" + countdownMillis);
                    } else {
                        showFreeReadTipDialog2(false, "002");
                        reportAdStatus(true);
                        Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel()，没有阅读时长");
                    }
                } else {
                    reportAdStatus(false);
                    Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel() freeReadAdTime is null");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showFreeReadTipDialog2(false, "003");
                Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel() onException.");
            }
        }.execute();
    }


    /**
     * Claims the configured free minutes on the server. A positive receive time starts the
     * countdown with a toast, and anything else toasts a failure. The progress dialog and the tip
     * dialog close in onFinally either way.
     */
    private void receiveFreeReadTime2() {
        Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() onException.");
        new FetchTodayTask(this, true) {
            @Override
            protected void onSuccess(ReadRecord freeReadAdTime) throws Exception {
                super.onSuccess(freeReadAdTime);
                PreferenceStore.setFreeReadTimeDate(getDate());
                if (freeReadAdTime != null) {
                    long l = freeReadAdTime.getReceiveTime();
                    if (l > 0) {
                        countdownMillis = l;
                        String tt = "已免费领取" + PreferenceStore.getGlobalServerConfig().getFreeAdMins() + "分钟阅读时长！";
                        showToast(tt);
                        startFreeReadCountdown();
                        reportAdStatus(true);
                        Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() receive time:" + countdownMillis);
                    } else {
                        showToast("领取阅读时长失败啦～");
                        reportAdStatus(false);
                        Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() receive is zero");
                    }
                } else {
                    showToast("领取阅读时长失败啦～");
                    reportAdStatus(false);
                    Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() freeReadAdTime is null");
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showToast("领取阅读时长失败啦～");
                reportAdStatus(false);
                Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() onException:" + e.getMessage());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                dismissFreeReadTipDialog2(TAG_BY_REWARD);
            }
        }.execute();
    }


    /**
     * Detaches the tip view when it is attached. Detaching is how the dialog closes.
     */
    private void dismissFreeReadTipDialog2(String from) {
        View curView = this.curView;
        if (curView != null && curView.getParent() instanceof ViewGroup) {
            Logger.e(from, "dismissFreeReadTipDialog()," + "关闭弹窗");
            ((ViewGroup) this.curView.getParent()).removeView(this.curView);
        }
    }

    /**
     * The free-read dialog counts as showing whenever the container has any child.
     */
    private boolean isDialogShowing() {
        return dialogContainer.getChildCount() > 0;
    }

    /**
     * Shows the free-read prompt when a reward or backup ad unit exists, less than a second of
     * free time is left, and the current chapter costs coins. The view is inflated once and is not
     * added twice. watched picks the claim text; otherwise a hint is shown.
     */
    private void showFreeReadTipDialog2(boolean watched, String from) {
        boolean hasReward = hasRewardRead();
        boolean hasAdId = hasRewardReadAdId();
        if (!hasReward && !hasAdId) {
            Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "没有配置激励视频广告,也没配置全屏视频,from=" + from);
            return;
        }
        // 999 ms left may show the prompt, 1000 ms does not.
        if (countdownMillis >= 1000L) {
            Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "还有剩于的免费时长，现在不需要弹出弹窗,from=" + from);
            return;
        }
        try {
            Chapter chapter = getChapter(getCurrentChapterIndex());
            if (chapter == null) {
                Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "当前章节为NULL，现在不需要弹出弹窗,from=" + from);
                return;
            } else if (chapter.getCoin() <= 0) {//免费章节，不需要弹窗
                Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "当前章节为免费章节，现在不需要弹出弹窗,from=" + from);
                return;
            } else {
                Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "oci.coin=" + chapter.getCoin() + ",from=" + from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "显示弹窗,from=" + from);
        lastDialogShownTime = System.currentTimeMillis();
        if (curView == null) {
            final BookReadingActivityV2 activity = this;
            curView = LayoutInflater.from(this).inflate(R.layout.dialog_free_read_watch_ad, mGlobalView, false);
            curView.setOnClickListener(v -> activity.onFreeReadTipClicked(v));

        }
        if (curView.getParent() != null) {
            Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "dialog 已处于显示状态，现在不需要弹出弹窗,from=" + from);
            return;
        }

        TextView btn = (TextView) curView.findViewById(R.id.dialog_free_read_watch_action_btn);
        TextView tip = (TextView) curView.findViewById(R.id.dialog_free_read_watch_tip);
        dismissFreeReadTipDialog2(TAG_BY_REWARD);

        dialogContainer.addView(curView);


        String btnText;

        if (watched) {
            btnText = "领取" + PreferenceStore.getGlobalServerConfig().getFreeAdMins() + "分钟免费阅读时长";
            tip.setVisibility(View.INVISIBLE);
        } else {
            tip.setVisibility(View.VISIBLE);
            tip.setText(getUnlockHint());
            btnText = "免費領取閱讀時長";
        }
        int max = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
        int now = PreferenceStore.getGoogleFacebookRewardCount();
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(Math.max(0, max - now)));
        app.stats.Analytics.addToDB(createPageStat(app.event.PageId.yu_du, app.event.ActionType.view, params, "看广告领时长_button")
                .addParamForPage(getPageParams(0)));
        btn.setText(btnText);
        btn.setOnClickListener(new RewardClickListener(watched));
    }

    /**
     * Tapping the prompt's background toggles the bottom menu.
     */
    private void onFreeReadTipClicked(View v) {
        toggleBottomMenu("mFreeReadTipDialog");
    }

    /**
     * Turns the tip line red with a load failure message, while the prompt stays open.
     */
    private void showVideoLoadFailedTip() {
        View curView = this.curView;
        if (curView != null) {
            TextView tip = (TextView) curView.findViewById(R.id.dialog_free_read_watch_tip);
            tip.setText("视频加载失败,请稍候再试");
            tip.setTextColor(0xFFFF0000);
        }
    }

    /**
     * Creates the shared MaxRewardedAd for the configured unit and starts loading without
     * auto-play. Nothing happens without an id.
     */
    private void initRewardAd2() {
        String id = PreferenceStore.getGlobalServerConfig().getAl_reward_read();
        if (StringUtils.isEmptyV2(id)) {
            return;
        }
        Logger.e(TAG_BY_REWARD, "initRewardAd(),adId=" + id);
        mRewardedAd = MaxRewardedAd.getInstance(id, this);
        mRewardedAd.setListener(new RewardedAdListener(this));
        loadRewardAd("initRewardAd()", false);
    }

    private MaxRewardedAd mRewardedAd;

    /**
     * Stores the auto-play wish even when the load is skipped. A load already in flight (-33) or
     * the daily watch limit stops a new load.
     */
    private void loadRewardAd(String from, boolean needPlayAfterLoad) {
        if (mRewardedAd == null) {
            return;
        }
        autoPlayAfterLoad.set(needPlayAfterLoad);

        Logger.e(TAG_BY_REWARD, "tmpStartLoadReward(),开始加载广告,from=" + from);
        int now = lastFrom.get();
        if (now == -33) {//正在加载中
            return;
        }
        if(canWatchRewardAd()) {
            lastFrom.set(-33);
            mRewardedAd.loadAd();
        }
    }

    /**
     * Describes a MAX ad by format label and ad unit id for logs.
     */
    private static final String describeAd(MaxAd ad) {
        return "adFormat=" + ad.getFormat().getLabel() + " adId="+ad.getAdUnitId();
    }

    /**
     * Grants free minutes after a video: the rewarded config for type 1, the backup config for
     * type 2, at least 2 either way. A setting of 1 gives 2 minutes, 120000 ms. The prompt closes,
     * the countdown starts and the grant is reported to the server.
     */
    private void onRewardPlayCompleted(MaxAd ad, int fromType) {//播放全屏激励成功
        String tag;
        if (fromType == 1) {
            tag = TAG_BY_REWARD;
        } else {
            tag = TAG_BY_FULLSCREEN;
        }
        Logger.e(tag, "handOnPlayCompleted(),fromType=" + fromType);
        dismissFreeReadTipDialog2(tag);
        int m = fromType == 1 ? PreferenceStore.getGlobalServerConfig().getAdVideoMins() : PreferenceStore.getGlobalServerConfig().getAdVideoMinsBak();
        int mins = Math.max(2, m);
        countdownMillis = 60000 * mins;
        showToast("已获得" + mins + "分钟免费阅读时长，到期后可再次领取");
        startFreeReadCountdown();
        applyFreeReadTimeByWatchVideo(ad.getFormat().getLabel(), ad.getAdUnitId());
    }

    /**
     * Fallback after a failed video. A configured 0 minutes leaves countdownMillis at 0, so
     * startFreeReadCountdown does nothing even though the toast shows.
     */
    private void onRewardPlayFailed(int fromType) {
        String tag;
        if (fromType == 1) {
            tag = TAG_BY_REWARD;
        } else {
            tag = TAG_BY_FULLSCREEN;
        }
        Logger.e(tag, "handOnPlayFailed(),fromType=" + fromType);
        dismissFreeReadTipDialog2(tag);
        showToast("已获得免费阅读时长，到期后可再次领取");
        int mins = PreferenceStore.getGlobalServerConfig().getAdVideoMinsFail();
        countdownMillis = mins * 60000;
        startFreeReadCountdown();
    }

    /**
     * Plays the rewarded video if ready. While loading, it waits up to five seconds before giving
     * up. After a failed load or display (-1, -2), it loads again with auto-play on. At the daily
     * limit it only calls canOpenChapter.
     */
    private void showRewardAd2() {
        if(!canWatchRewardAd()){
            canOpenChapter("C");
            return;
        }
        if(mRewardedAd==null){
            Logger.e(TAG_BY_REWARD, "showRewardAd(),mRewardedAd is null");
            return;
        }
        int now = lastFrom.get();
        autoPlayAfterLoad.set(true);
        Logger.e(TAG_BY_REWARD, "showRewardAd(), mRewardedAd.isReady()=" + mRewardedAd.isReady() +",wst="+now);
        if (mRewardedAd.isReady()) {
            mRewardedAd.showAd();
        } else {
            if(now==-33) {//正在加载中
                showProgressDialog("");
                if(handler==null){
                    handler=new Handler();
                }
                final BookReadingActivityV2 activity = this;
                handler.postDelayed(()-> activity.afterRewardLoadFailed2(), 5000L);
            }else if(now==-1||now==-2){
                showProgressDialog("");
                loadRewardAd("showRewardAd()", true);
            }else{
                Logger.e(TAG_BY_REWARD, "showRewardAd(), 严重错误，wst="+now);
            }
        }
    }

    /**
     * Runs when a load fails or the five-second wait ends. Only when auto-play was wanted does it
     * close the progress dialog and show the failure tip.
     */
    private void afterRewardLoadFailed2() {
        boolean needAutoPlay=autoPlayAfterLoad.get();
        Logger.e(TAG_BY_REWARD, "afterRewardLoadFailed(),needAutoPlay="+needAutoPlay);
        if (needAutoPlay) {
            canOpenChapter("D");
            closeProgressDialog();
            showVideoLoadFailedTip();
        }
    }
    
    /**
     * Reports the watched ad with a random UUID, so each grant request is distinct. A positive
     * result in milliseconds is logged as whole minutes: 150000 becomes "2min".
     */
    private void applyFreeReadTimeByWatchVideo(String adFormat, String adId){
    	new FetchDateTask(this, adFormat, adId, UUID.randomUUID().toString()) {
    		@Override
        	protected void onSuccess(Long t) throws Exception {
        		super.onSuccess(t);
                Map<String, Object> map = getPageParams(1);
        		if (t!=null && t>0) {
                    final String min=t/60000L+"min";
        			Map<String, String> params = buildStatParams("看激励视频领取阅读时长", "领取成功", this.getBookId(), getFormat());
                    params.put("minute", min);
        			app.stats.Analytics.addToDB(createViewEvent(app.event.ActionType.view, params,"奖励领取")
                            .addParamForPage(map));

                    Logger.e(TAG_BY_REWARD, "applyFreeReadTimeByWatchVideo receive success:" + t + ",scene:" + map.get("scene"));
        		}else{
                    app.stats.Analytics.addToDB(createViewEvent(app.event.ActionType.view, buildStatParams("看激励视频领取阅读时长", "领取失败", this.getBookId(), getFormat()),"奖励领取"));
                    Logger.e(TAG_BY_REWARD, "applyFreeReadTimeByWatchVideo receive fail,scene:"+map.get("scene"));
                }
        	}
    		
        	@Override
        	protected void onException(Exception e) throws RuntimeException {
        		super.onException(e);
                Map<String, Object> map = getPageParams(1);
                app.stats.Analytics.addToDB(createViewEvent(app.event.ActionType.view, buildStatParams("看激励视频领取阅读时长", "领取失败", this.getBookId(), getFormat()),"奖励领取").addParamForPage(map));
                Logger.e(TAG_BY_REWARD, "applyFreeReadTimeByWatchVideo receive fail,scene:"+map.get("scene"));
        	}
    	}.execute(); 
    }
    
    /**
     * Statistics records for the rewarded video page, built by createPageStat under the
     * ji_li_shi_pin page id.
     */
    public app.event.StatRecord createViewEvent(app.event.ActionType action, Object value, String target) {
        return createPageStat(app.event.PageId.ji_li_shi_pin, action, value, target);
    }

    /**
     * Stores the no-ad expiry, shows the tip layout with rounded minutes (never below 1) and
     * restarts the one-second timer. 90000 ms shows 2, 20000 ms shows 1, and zero or less does
     * nothing.
     */
    private void startFreeReadCountdown() {
        if (countdownMillis <= 0) {
            return;
        }
        PreferenceStore.setNoAdvExpireTimeByLookVideo(System.currentTimeMillis() + countdownMillis);
        advTipsLayout.setVisibility(View.VISIBLE);
        int min = Math.round(countdownMillis / 60000f);
        if (min < 1) {
            min = 1;
        }

        advTipsText.setText(String.format(Locale.CHINA, "%d", min));

        CountdownTimer freeReadTimer = this.freeReadTimer;
        if (freeReadTimer != null) {
            freeReadTimer.cancel();
        }
        try {
            this.freeReadTimer = new CountdownTimer(countdownMillis, 1000L);
            this.freeReadTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the toast's text when its default view is a group starting with a TextView. A null
     * view fails the instanceof check, so the toast shows unchanged.
     */
    private void showToast(String text) {

        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        View toastView = toast.getView();
        if (toastView instanceof ViewGroup && ((ViewGroup) toastView).getChildCount() > 0) {
            View view = ((ViewGroup) toastView).getChildAt(0);
            if (view instanceof TextView) {
                ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        toast.show();
    }

    /**
     * Logs the reading mode: time mode with whole minutes left, or ad versus no-ad mode from
     * preferences.
     */
    private void reportAdStatus(boolean hasTime) {
        String adStatus = "";
        String minute = "";
        if (hasTime) {
            minute = (int) (countdownMillis / 60000L) + "min";
            adStatus = "阅读时长模式";
        } else {
            adStatus = PreferenceStore.isNeedShowAdv2() ? "广告阅读模式" : "无广告阅读模式";
        }
        app.stats.Analytics.addToDB(buildStatEvent(app.event.ActionType.view, null, app.event.PageId.page_self.name()).addPageHistoryMap(getBehaviorPathMap())
                .addParamForPage("ad_status", adStatus)
                .addParamForPage("minute", minute));
    }


    @Override
    protected int getContentView() {
        return R.layout.act_book_reading;
    }

    @Override
    protected boolean showDefaultTitleBar() {
        return false;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public String getUnlockHint() {
        return "*領取後即可閱讀";
    }

    public static boolean isAdAllowed(String bookUrl) {
        return true;
    }

    public boolean canOpenChapter(String chapterId) {
        return true;
    }

    @Override
    public void onDownloadFinish(String chapterId) {
    }

    /**
     * Like buildStatEvent, but for any page and with a fixed parent page name instead of the page
     * history.
     */
    public StatRecord createPageStat(PageId currentPage, ActionType actionType, Object actionParams, String target) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(currentPage.name());
        statRecord.setParentPage("阅读界面");
        statRecord.addParamForPage(buildPageParams());

        if (actionType != null) {
            statRecord.setAction(actionType.name());
        }

        if (actionParams != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        if (target != null) {
            statRecord.setTarget(target);
        }

        return statRecord;
    }

    /**
     * Map for reward statistics: scene as position, result as status, plus source and ad id as
     * given.
     */
    private Map<String, String> buildStatParams(String scene, String result, String adType, String adID) {
        Map<String, String> map = new HashMap<>(5);

        map.put("position", scene);
        map.put("source", adType);
        map.put("status", result);
        map.put("adid", adID);

        return map;
    }

    /**
     * 能不能看激励广告
     */
    private boolean canWatchRewardAd() {
        // Example: a limit of 5 with 5 watched today returns false; 4 watched returns true.
        int maxCount = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
        int configCount = PreferenceStore.getGoogleFacebookRewardCount();
        if (configCount >= maxCount) {
            Logger.e("TAG_BY_REWARD", "canLook()，已达到当天最大观看次数的限制");
            return false;
        }
        Logger.e("TAG_BY_REWARD", "canLook()，maxCount=" + maxCount + ",curCount=" + configCount);
        return true;
    }

    private void onRewardCountReset() {

    }

    private void onFullscreenHiddenHook() {
    }

    private boolean isFullscreenEnabled() {
        return false;
    }

    private void onFullscreenDisplayedHook() {

    }

    private void onBannerHook() {
    }

    /**
     * Type 2 maps to the video interstitial label, every other value to the plain one.
     */
    public static final String getInterstitialContentType(int contentType) {
        if (contentType == 2) {
            return "内容_插屏_视频";
        }
        return "内容_插屏";
    }

    /**
     * Listener for the rewarded video. It holds the activity weakly, so each callback returns
     * early once the activity is gone, and it keeps the lastFrom state in step with the video.
     */
    private static class RewardedAdListener implements MaxRewardedAdListener {
        private WeakReference<BookReadingActivityV2> activityRef;

        public RewardedAdListener(BookReadingActivityV2 act) {
            this.activityRef = new WeakReference<>(act);
        }

        private BookReadingActivityV2 getActivity() {
            return activityRef.get();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(2);

            Map<String, Object> pageParams = act.getPageParams(1);

            act.lastDialogShownTime = System.currentTimeMillis();
            StatRecord record = act.createViewEvent(ActionType.view, act.buildStatParams("看激励视频领取阅读时长", "开始播放", maxAd.getFormat().getLabel(), maxAd.getAdUnitId()), "页面").addParamForPage(pageParams);
            Analytics.addToDB(record);

            Logger.e("TAG_BY_REWARD", "onRewardedVideoStarted()," + describeAd(maxAd));
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(3);
            Logger.e("TAG_BY_REWARD", "onRewardedVideoCompleted()," + describeAd(maxAd));

            act.onRewardPlayCompleted(maxAd, 1);

            // The daily watch count increases only on completion, which canWatchRewardAd compares
            // against the limit.
            PreferenceStore.incrementGoogleFacebookRewardCount();
            StatRecord record = act.createViewEvent(ActionType.view, act.buildStatParams("看激励视频领取阅读时长", "播放完成", maxAd.getFormat().getLabel(), maxAd.getAdUnitId()), "视频播放完成").addParamForPage(act.getPageParams(1));
            Analytics.addToDB(record);
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(4);
            Logger.e("TAG_BY_REWARD", "onUserRewarded()," + describeAd(maxAd));
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(0);
            Logger.e("TAG_BY_REWARD", "onAdLoaded()," + describeAd(maxAd));
            Map map = new HashMap(1);
            map.put("adID", maxAd.getAdUnitId());
            GuideActivityV2.trackAdvertLoadWithParams("看激励视频领取阅读时长", true, Adv_Type.applovin, PageId.ji_li_shi_pin, map);
            // Auto-play after a requested load closes the progress dialog and shows the video at
            // once.
            if (act.autoPlayAfterLoad.get()) {
                act.closeProgressDialog();
                if (act.mRewardedAd.isReady()) {
                    act.mRewardedAd.showAd();
                }
            }

        }

        @Override
        public void onAdLoadFailed(String adId, int errorCode) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(-1);
            Logger.e("TAG_BY_REWARD", "onAdLoadFailed(),adId=" + adId + ",errorCode=" + errorCode);
            Map map = new HashMap(2);
            map.put("adID", adId);
            map.put("errorcode", String.valueOf(errorCode));
            GuideActivityV2.trackAdvertLoadWithParams("看激励视频领取阅读时长", false, Adv_Type.applovin, PageId.ji_li_shi_pin, map);
            act.afterRewardLoadFailed2();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(1);
            Logger.e("TAG_BY_REWARD", "onAdDisplayed()," + describeAd(maxAd));
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }

            Logger.e("TAG_BY_REWARD", "onAdHidden()," + describeAd(maxAd));

            Map pageParams = act.getPageParams(0);
            // Values above 2 mean the video started and completed, so the close is logged as
            // finished; otherwise it is logged as closed early.
            String status = act.lastFrom.get() > 2 ? "播放完成" : "中途关闭";
            StatRecord record = act.createViewEvent(ActionType.click, act.buildStatParams("看激励视频领取阅读时长", status, maxAd.getFormat().getLabel(), maxAd.getAdUnitId()), "关闭_button").addParamForPage(pageParams);
            Analytics.addToDB(record);

            // Resetting to idle before loading lets loadRewardAd pass its in-flight check and
            // preload the next video.
            act.lastFrom.set(-22);
            act.loadRewardAd("onAdHidden()", false);
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            Logger.e("TAG_BY_REWARD", "onAdClicked()," + describeAd(maxAd));

            HashMap<String, String> info = new HashMap<>(3);
            if (act.lastFrom.get() > 2) {
                info.put("status", "播放完成");
            }
            else {
                info.put("status", "未播放完成");
            }
            info.put("ad_id", maxAd.getAdUnitId());
            info.put("source", "applovin");
            StatRecord record = act.createPageStat(PageId.ji_li_shi_pin, ActionType.click, info, "立即下载_button");
            Analytics.addToDB(record);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(-2);

            Logger.e("TAG_BY_REWARD", "onAdDisplayFailed()," + describeAd(maxAd) + ",errorCode=" + errorCode);
        }
    }

    /**
     * Listener for the MAX bottom banner. It holds the activity weakly and drives bannerLoadState,
     * adState, bannerState and the group's visibility.
     */
    private static class BannerAdListener implements MaxAdViewAdListener {
        private final WeakReference<BookReadingActivityV2> activityRef;

        public BannerAdListener(BookReadingActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        private BookReadingActivityV2 getActivity() {
            return activityRef.get();
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdExpanded>>>");
        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdCollapsed>>>");
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(3);
            activity.setBannerVisibility(0, "AppLovin->onAdLoaded()");

            Logger.e("TAG_FOR_BANNER", "onAdLoaded(204),is_showing=" + activity.bannerShowing.get());

            GuideActivityV2.trackAdvertLoadWithParams("阅读页底部banner", true, activity.bannerAdvType, PageId.yu_du, activity.buildBannerAdParams());
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Logger.e("TAG_FOR_BANNER", "onAdLoadFailed(),errorCode=" + errorCode + ",adUnitId=" + adUnitId);
            if (errorCode == 204) {
                Logger.e("TAG_FOR_BANNER", "onAdLoadFailed(),广告无填充");
            }

            final BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(4);
            GuideActivityV2.trackAdvertLoadWithParams("阅读页底部banner", false, activity.bannerAdvType, PageId.yu_du, activity.buildBannerAdParams());

            LoadState loadState = activity.getLoadStatus();
            // A failure after a successful show is ignored, so the banner already on screen stays.
            if (loadState == LoadState.SUC) {
                //当前已经展示广告，直接返回
                return;
            }
            activity.setLoadStatus2(LoadState.FAIL, "show_sdk_advert_step_5()_onAdLoadFailed()");
            activity.bannerState = 0;
            activity.bannerShowing.set(false);
            activity.setBannerVisibility(-1, "onAdLoadFailed()");

        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(5);
            Logger.e("TAG_FOR_BANNER", "onAdDisplayed");
            activity.setLoadStatus2(LoadState.SUC, "show_sdk_advert_step_5()_onAdPresent()");
            activity.bannerState = 1;
            activity.bannerShowing.set(true);
            activity.setBannerVisibility(1, "onAdDisplayed()");
            StatRecord event = activity.buildStatEvent(ActionType.view, activity.buildAdPositionParams("阅读页底部banner", activity.bannerAdvType, activity.getBannerAdId(), "成功"), "广告");
            Analytics.addToDB(event);
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdClicked");
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerState = 1;
            Logger.e("TAG_FOR_BANNER", "onADClicked(207)");
            StatRecord event = activity.buildStatEvent(ActionType.click, activity.buildAdPositionParams("阅读页底部banner", activity.bannerAdvType, activity.getBannerAdId(), ""), "广告");
            Analytics.addToDB(event);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(6);
            Logger.e("TAG_FOR_BANNER", "onAdDisplayFailed");
            activity.bannerShowing.set(false);
            activity.setBannerVisibility(-1, "onAdDisplayFailed()");
            StatRecord event = activity.buildStatEvent(ActionType.view, activity.buildAdPositionParams("阅读页底部banner", activity.bannerAdvType, activity.getBannerAdId(), "失败"), "广告");
            Analytics.addToDB(event);
        }
    }

    /**
     * Listener for the interstitial. Being displayed counts as completion and grants the backup
     * minutes. Load and display failures grant the fallback only when the load was user-requested.
     */
    private static class FullscreenAdListener implements MaxAdListener {
        private final WeakReference<BookReadingActivityV2> activityRef;

        public FullscreenAdListener(BookReadingActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        private BookReadingActivityV2 getActivity() {
            return activityRef.get();
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdLoaded()," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            Map map = activity.buildErrorParams(maxAd.getAdUnitId(), null);
            GuideActivityV2.trackAdvertLoadWithParams("插屏广告", true, Adv_Type.applovin, PageId.yu_du, map);
        }

        @Override
        public void onAdLoadFailed(String adId, int errorCode) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdLoadFailed(),errorCode=" + errorCode + ",adId=" + adId);
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.fullScreenAdFlag.get()) {
                activity.onRewardPlayFailed(2);
            }
            Map map = activity.buildErrorParams(adId, "" + errorCode);
            GuideActivityV2.trackAdvertLoadWithParams("插屏广告", false, Adv_Type.applovin, PageId.yu_du, map);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onFullscreenDisplayedHook();
            activity.onRewardPlayCompleted(maxAd, 2);
            Logger.e("TAG_BY_FULLSCREEN", "onAdDisplayed()," + describeAd(maxAd));
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdHidden()," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onFullscreenHiddenHook();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdClicked()," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.reportInterstitialClick(maxAd.getAdUnitId());
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdDisplayFailed(),errorCode=" + errorCode + "," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.fullScreenAdFlag.get()) {
                activity.onRewardPlayFailed(2);
            }
        }
    }

    /**
     * One-second countdown of free reading. Each tick stores the remaining time and updates the
     * rounded minute label; finishing clears the label, hides the tips and may show the prompt.
     */
    class CountdownTimer extends CountDownTimer {
        CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownMillis = millisUntilFinished;
            if (isDestroyed()) {
                cancel();
                return;
            }
            if (advTipsText != null) {
                // Once the label reads "1" it is no longer updated: 90 seconds shows 2, 89 seconds
                // rounds 1.48 to 1, and it then stays at 1 until the end.
                if (advTipsText.getText() != null && "1".equals(advTipsText.getText().toString())) {
                    return;
                }
                float minutes = millisUntilFinished / 60000.0F;
                int temp = Math.round(minutes);
                BookReadingActivityV2.this.advTipsText.setText(String.format(Locale.CHINA, "%d", (minutes < 1 ? 1 : temp)));
            }
        }

        @Override
        public void onFinish() {
            countdownMillis = 0;
            if (isDestroyed()) {
                return;
            }
            if (advTipsLayout != null) {
                advTipsText.setText("");
                advTipsLayout.setVisibility(View.INVISIBLE);
            }
            showFreeReadTipDialog2(false, "004");
        }
    }



	/**
	 * Adds search results to the adapter as they arrive. It holds the adapter weakly and ignores
	 * every message whose what differs from the value tested.
	 */
	public static class SearchResultHandler extends Handler {
		private WeakReference<GlobalSearchAdapter> adapterRef = null;

		public SearchResultHandler(GlobalSearchAdapter adapter) {
			if (adapter != null)
				this.adapterRef = new WeakReference<GlobalSearchAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (adapterRef == null || adapterRef.get() == null) {
				return;
			}
			GlobalSearchAdapter adapter = adapterRef.get();
			if (msg.what == 1380095568) {
				BookSearchUtil.SearchResult result = (BookSearchUtil.SearchResult) msg.obj;
				adapter.addItem(result, null);
				adapter.notifyDataSetChanged();
			} 
		}
	}

	/**
	 * Handles taps on a page whose second item is an image (ct 2). A tap that moved no more than
	 * 10 pixels and landed inside the image's raw Y range reloads that chapter when online, and
	 * the event is then consumed.
	 */
	private class ChapterTouchListener implements TouchInterceptor {

		float downX;
		float downY;

		@Override
		public boolean onMyTouch(MotionEvent event) {

			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				}

				Page currentPage = null;
				ArrayList<PageItem> contentList = null;
				if (readerView != null) {
					currentPage = readerView.getCurPageInfo();
					if (currentPage != null)
						contentList = currentPage.getContents();
				}

				if (contentList == null || contentList.size() <= 1 || contentList.get(1).getCt() != 2) {
					return false;
				}
				int index = 1;
				if (event.getAction() == MotionEvent.ACTION_UP) {// 先决条件（点击]没有]动
					PageItem pitem = contentList.get(index);

					if (Math.abs(event.getX() - downX) > 10 ||
							Math.abs(event.getY() - downY) > 10) {
						return false;
					}
					Logger.e(tag, "startY=" + downY + ",rawStartY=" + pitem.getRawStartY() + ",rawEndY=" + pitem.getRowEndY());

					if (downY > pitem.getRawStartY() && downY < pitem.getRowEndY()) { // 仅需要再判断y范围即可

						SupperApplication application = SupperApplication.getInstance();
						if (!NetworkUtil.isAvailable(application)) {
							ToastUtils.show(application, "请把你的网络打开后再试！");
							return true;
						}

						try {
							int chapterIndex = currentPage.getSelection().getChapterIndex();
							BookReadRecord rec = new BookReadRecord();
							rec.setChapterIndex(chapterIndex);

							String source = "onMyTouch()";
							startBookOpenInitTask(rec, false, source);

						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	/**
	 * Picks the start position and opens the book with a forced refresh. The intent's
	 * selected-index extra sets the chapter first, and a deep-link chapterIndex2 then overrides it
	 * at the chapter start and marks the record dirty. With neither, record may stay null.
	 */
	private class ActionRunnable implements Runnable {

		private BookReadRecord chapterPage;
		private final String source;

		public ActionRunnable(BookReadRecord chapterPage, String source) {
			this.chapterPage = chapterPage;
			this.source = source;
		}

		@Override
		public void run() {
			Intent intent = getIntent();
			if (intent != null) {
				int intValue = intent.getIntExtra("WHAT_SEL_INDEX", -1);
				if (intValue >= 0) {
					if (chapterPage == null) {
						chapterPage = BookReadRecord.createForBook(getCurBook().getBookID());
					}
					chapterPage.setChapterIndex(intValue);
				}
			}

			if (chapterIndex2 >= 0) {
				if (chapterPage == null) {
					chapterPage = BookReadRecord.createForBook(getCurBook().getBookID());
				}
				chapterPage.setChapterIndex(chapterIndex2);
				chapterPage.setIndexOfShowable(0);
				chapterPage.setIndexOfShowable(0);
				chapterPage.setDirty(true);
			}

			startBookOpenInitTask(chapterPage, true, "MyRunnable(" + source + ")");
		}
	}
}
