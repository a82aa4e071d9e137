package com.kk.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.kk.reader.core.ThemeManager;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.app.db.ReadRecordDao;
import com.app.db.ReadStyleDao;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Book;
import com.zalratec.model.Bookmark;
import com.zalratec.model.Chapter;
import com.zalratec.model.FontTheme;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.service.SettingService;
import com.app.task.BookLoadTask2;
import com.app.task.BookStatusUtil;
import com.app.task.LoadBookTask;
import com.app.task.ReadRecordAllListLoadTask;
import com.kk.task.online.ChapterListUpdateTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.PreferenceStore;
import com.app.util.SearchHelper.SearchResult;
import com.app.util.WindowUtils;
import com.umeng.analytics.MobclickAgent;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.impl.ADBaseImpl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import app.api.BookApi;
import ebook.ChapterListener;
import app.ebook.PageLoader;
import flags.ActionType;
import app.report.DeviceReporter;
import skin.SkinManager;
import app.stats.Analytics;
import app.util.DensityUtil;
import app.util.ToastUtils;
import tracking.EventAction;
import app.event.PageId;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener, ErrorHandler, ReaderEventListener {
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());
    /**
     * These statics are shared by every instance and outlive it. onDestroy clears chapterList and
     * nulls readStyle and chapterAd so the next reader starts fresh.
     */
    private static volatile ReaderStyle readStyle = null;

    private static List<BookChapter> chapterList = null;

    private static volatile ADRunnable chapterAd = null;

    @InjectView(R.id.act_book_reading_top_panel)
    View topPanel;
    @Inject
    ReadRecordDao bookDao;
    @Inject
    ReadStyleDao bookDbHelper;
    @InjectView(R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;
    @InjectView(R.id.act_book_reading_sdk_ad_banner_container)
    ViewGroup sdkBannerContainer;
    ADBaseImpl bannerAd;

    @InjectView(R.id.act_book_read_dialog_container)
    FrameLayout dialogContainer;
    @InjectView(R.id.act_book_reading_layout)
    private volatile SimpleReaderView readerView;
    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;

    private ADRunnable adRunnable;

    private MaxInterstitialAd fullScreenAd;
    private MaxAdView bannerAd2;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;
    private MaxRewardedAd rewardedAd;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar nightProgressBar;
    @InjectView(R.id.act_read_sel_start_iv)
    ImageView selectionStartImage;
    @InjectView(R.id.act_read_sel_canvas_sv)
    SelectionView selectionView;


    @InjectView(R.id.layout_reader_style_content_group)
    ViewGroup styleContentGroup;//所有设置界面的容器
    @InjectView(R.id.layout_reader_style_root)
    ViewGroup styleRoot;
    @InjectView(R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;

    @InjectView(R.id.layout_reader_style_seekbar_day)
    SeekBar styleDaySeekBar;//系统亮度调节
    @InjectView(R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;
    @InjectView(R.id.layout_reader_style_font_theme_lv)
    GridView fontThemeGrid;//主题背景选项
    FontThemeAdapter fontThemeAdapter;//主题背景Adapter
    @InjectView(R.id.layout_reader_style_more_setting)
    TextView moreSettingView;//更多设置

    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;
    @InjectView(R.id.layout_reader_progress_menu_root)
    View progressMenuRoot;//阅读进度调节


    @InjectView(R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;//目录
    @InjectView(R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreIcon;//更多

    public final AtomicLong downloadCounter = new AtomicLong(0);
    public final AtomicLong lastAdTime = new AtomicLong(0);
    private BatteryReceiver battReceiver = null;
    private int pageIndex = 0;
    GlobalSearchAdapter globalSearchAdapter = null;
    private volatile Page currentPageInfo;
    private long adIntervalMs;
    private BookReadRecord adHelper;

    ShareHelper shareHelper;

    private volatile int fontIndex;

    private final Runnable bannerReloadRunnable;


    class RewardClickListener implements View.OnClickListener {
        private final boolean buyMode;

        RewardClickListener(boolean buyMode) {
            this.buyMode = buyMode;
        }

        @Override
        public void onClick(View v) {
            // In buy mode the click claims free reading time. Otherwise it logs the click and
            // shows a rewarded ad.
            if (buyMode) {
                receiveFreeReadTime2();
            } else {
                int max = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int googleFacebookRewardCount = PreferenceStore.getGoogleFacebookRewardCount();
                Map<String, String> params = new HashMap<>();
                // The remaining count never goes below zero. For example, a max of 5 with 2 used
                // reports 3, and with 7 used it reports 0.
                params.put("count", String.valueOf(Math.max(0, max - googleFacebookRewardCount)));
                Analytics.addToDB(createPageStat(PageId.yu_du, EventAction.click, params, "看广告领时长" + "_button").addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }

    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object adObject) {

        }

        @Override
        public void onAdClick(Object adObject) {
            // Only clicks are reported. Present, dismiss and failure are ignored.
            BookReadingActivityV2.this.reportMiddleClick();
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdFailed(Object adObject) {

        }
    }

    private class AdClickCallback implements ADCallback {

        @Override
        public void onAdPresent(Object adObject) {

        }

        @Override
        public void onAdClick(Object adObject) {
            BookReadingActivityV2.this.reportChapterEndClick(adObject);
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdFailed(Object adObject) {

        }
    }

    private class ChapterAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object adObject) {

        }

        @Override
        public void onAdClick(Object adObject) {
            BookReadingActivityV2.this.reportInterstitialClick(adObject);
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdFailed(Object adObject) {

        }
    }

    private void openBookChapter() {
        Book book = getCurBook();
        if ((book == null)) {
            return;
        }
        // A read event is logged before any loading. Imported books skip all update checks.
        DeviceReporter.logEvent(book.getBookID(), ActionType.Read, book.getRequestId());
        if (book.isImportedBook()) {
            this.onReaderReady((BookReadRecord) null);
        } else {
            boolean isChapterListUpdated = BookShelfFragment.isChapterListUpdated(book);
            boolean isContentUpdated = BookShelfFragment.isContentUpdated(book);
            if (!isChapterListUpdated && !isContentUpdated) {
                (this).onReaderReady((BookReadRecord) null);
            } else {
                // Each branch calls onReaderReady exactly once. When both the chapter list and the
                // content are updated, the book is loaded first and the chapter refresh starts
                // from its onFinally. The refresh then opens the reader from its own onFinally.
                if (isChapterListUpdated && isContentUpdated) {
                    (new LoadBookTask(this, book.getBookID()) {
                        protected void onFinally() throws RuntimeException {
                            super.onFinally();
                            // This reads the current book again instead of the local captured
                            // before the task, so it follows whatever book is current when the
                            // task ends.
                            long nextUpdateTime = BookShelfFragment.getChapterUpdateTime(BookReadingActivityV2.this.getCurBook().getBookID());
                            BookReadingActivityV2.this.refreshChapterList(nextUpdateTime);
                        }
                    }).execute(new Object[0]);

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
                        }).execute(new Object[0]);
                    }
                }
            }
        }
    }

    private void refreshChapterList(long nextUpdateTime) {
        Book book = getCurBook();
        (new ChapterListUpdateTask(this, book, nextUpdateTime) {
            // Success goes through onChaptersLoaded, which calls super.onSuccess, so the base task
            // still handles the new chapters.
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

            // Opening the reader and refreshing the shelf sit in onFinally, not onSuccess, so they
            // do not wait on the update result.
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                BookReadingActivityV2.this.onReaderReady((BookReadRecord) null);
                BookShelfFragment.refreshBookShelf();
            }
        }).execute(new Object[0]);
    }

    // Re-arms message -2, at most two minutes ahead
    private void scheduleIdleMessage() {
        this.removeMessage(-2);
        // adIntervalMs is at least two minutes once onResume has run, so the min always yields
        // 120000 ms. For example, a 5 minute setting gives 300000, and min(300000, 120000) is
        // 120000.
        this.sendEmptyMessageDelayed(-2, Math.min(adIntervalMs, 2 * 60 * 1000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSelfBanner()) {
            Logger.e(tag, "onResume is_self");
        } else if (hasThirdPartyBanner()) {
            try {
                if (this.bannerAd != null) {
                    // A pending reload is removed before reloading, so the banner is not reloaded
                    // twice.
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

        // Any pending idle message is dropped here, and the idle message is scheduled again later
        // in this method.
        this.removeMessage(-2);

        this.readerView.onResume();

        this.fontIndex = 0;

        // The status bar height is fetched only while pageIndex is not yet positive, so later
        // resumes keep the first value.
        if (this.pageIndex <= 0) {
            this.pageIndex = DensityUtil.getStatusBarHeight(this);
        }

        this.sendEmptyMessage(SettingService.messageCodeV);

        long interval;
        if (readStyle != null) {
            // The screen-open time is clamped to 2..10 minutes before use. For example, 15 becomes
            // 10 (600000 ms) and 0 becomes 2 (120000 ms). Values this small cannot overflow the
            // int product.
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
        // Zero is reached only when readStyle is null, because the clamp above never leaves less
        // than 2 minutes.
        if (interval == 0) {
            interval = 2 * 60 * 1000;
        }
        this.adIntervalMs = interval;

        try {
            this.scheduleIdleMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            Book book = this.getCurBook();
            // User info is synced when there is no book or the book is not imported.
            if ((book == null) || (!book.isImportedBook())) {
                this.syncUserInfo(user.getUserID());
            }

        }
        this.checkNetworkDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reader is paused first. Then a duplicate of the current page layout is kept in
        // adHelper, and progress and style are saved synchronously.
        this.readerView.onPause();
        if (this.readerView.getHelper() != null) {
            Page curPage = this.readerView.getCurPageInfo();
            if (curPage != null && curPage.getLayout() != null) {
                this.adHelper = curPage.getLayout().duplicate();
            }
        }
        this.saveProgress(true);
        this.saveReadStyle(true);
    }

    private void saveProgress(boolean sync) {
        // Nothing is saved without a reader helper. Any failure while saving is printed and
        // ignored.
        if (readerView.getHelper() == null) {
            return;
        }

        try {
            Book book = getCurBook();

            if (this.readerView.getCurrentReaderRecord() != null) {
                BookReadRecord currentReaderRecord = this.readerView.getCurrentReaderRecord();
                if (currentReaderRecord != null) {
                    try {
                        // The footer of the current page is stored as the last read chapter title.
                        // A failure here still lets the record be saved.
                        currentReaderRecord.setLastReadChapterTitle(readerView.getCurPageInfo().getFooter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ReadRecordAllListLoadTask.putReadRecord(book.getBookID(), currentReaderRecord);
                this.bookDao.saveReadRecord(currentReaderRecord);
                // book_index defaults to -1 when the intent lacks it.
                int bookIndex = getIntent().getIntExtra("book_index", -1);
                BookShelfFragment.saveBookIndex(book.getBookID(), bookIndex, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveReadStyle(boolean sync) {
        if (readStyle == null) {
            return;
        }

        // The synchronous path writes through the DAO. Otherwise the style is handed to
        // SettingService as an event.
        if (sync) {
            try {
                bookDbHelper.saveReadStyle(readStyle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SettingService.sendReadStyleEvent(readStyle, this);
        }
    }

    private void updateBackground() {
        try {
            if (isNightMode()) {
                // In night mode the loading view gets a half transparent dark color and the theme
                // is skipped.
                this.loadingView.setBackgroundColor(0x800F0F0F);
                return;
            }
            try {
                if (readStyle == null) {
                    return;
                }
                FontTheme fontTheme = ThemeManager.getThemeById(getReaderCallback().getThemeId());
                // A positive background resource wins, and the theme color is used otherwise.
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

    @Override
    protected void onDestroy() {
        Logger.e("TAG_FOR_BANNER", "onDestroy()");
        PageLoader.resetPageCounter();
        BookApi.clearChapterCache();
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
            // The chapter end, middle and video ads come from MainActivityV2 but are destroyed
            // here. The static chapterAd is also nulled so no later instance reuses it.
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

        this.flushReadTime(1);

        if (this.adRunnable != null) {
            this.adRunnable.destroy();
        }

        SkinManager.getInstance().unregisterView(getGlobalView());

        this.showBuyDialog();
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

        BookStatusUtil.clear();
        clearBuyHistory();

        // The reader view is destroyed before the page bitmap is recycled. The isRecycled check
        // keeps the bitmap from being recycled twice.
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
        // When opened through ACTION_OPEN_IN, the guide is started after this activity is
        // destroyed, but only while the application flag is not set.
        if ("ACTION_OPEN_IN".equalsIgnoreCase(getIntent().getAction())) {
            if (!SupperApplication.isFlagSet()) {
                startActivity(GuideActivityV2.createIntent(getApplicationContext()));
            }
        }
        if (chapterList != null) {
            chapterList.clear();
        }
        BookReadingActivityV2.readStyle = null;

        // The top panel alpha is stored as the reader page lightness for the next session.
        if (this.topPanel != null) {
            PreferenceStore.setReaderPageLightness(this.topPanel.getAlpha());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showOrHideAdvert2();
        Book book = getCurBook();
        // A successful VIP result returns early, before resetRequestState runs.
        if (requestCode == 41394 && resultCode == RESULT_OK) {
            this.loadVipInfo();
            return;
        } else if ((requestCode == 114) && (data != null)) {
            SearchResult result = ((SearchResult) data.getSerializableExtra("search_result"));
            if (result == null) {
                return;
            }

            new BookLoadTask2(this, book, readStyle, result.getChapterIndex(), result.getPosition()) {
                protected void onSuccess(Object result) throws Exception {
                    onPageLoaded((PageLoader) result);
                }

                protected void onPreExecute() throws Exception {
                    BookReadingActivityV2.this.setBgLoadingViewVisible2(true, "onActivityResult_GLOBAL_SEARCH");
                }

                protected void onPageLoaded(PageLoader loader) throws Exception {
                    BookReadingActivityV2.this.applyPageLoader(loader);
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
            }.execute(new Object[0]);
        }

        // Every request code except the early returns above passes through here, including the
        // global search case after its task starts.
        resetRequestState();

        if (requestCode == 112) {
            if (styleDaySeekBar != null && styleDaySeekBar.getVisibility() == View.VISIBLE) {
                // Brightness is reapplied with a floor of 5, so a seekbar at 0 still gives a
                // visible screen.
                setScreenBrightness(Math.max(styleDaySeekBar.getProgress(), 5));
            }
            if (nightSeekBar != null && nightSeekBar.getVisibility() == View.VISIBLE) {
                setScreenBrightness(Math.max(nightSeekBar.getProgress(), 5));
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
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
                // The new record points at the chapter picked after purchase. Its position depends
                // on where that chapter lies relative to the one on screen.
                BookReadRecord record = new BookReadRecord();
                record.setChapterIndex(chapterIndex);
                record.setBookId(book.getBookID());
                if (currentChapterIndex != -1) {
                    // The same chapter returns early and skips both the reopen and reloadAfterBuy.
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
                reloadAfterBuy(false);
            } else {// 取消购买
                if (readerView != null && readerView.getHelper() != null) {
                    if (book != null && book.isNeedBuyAll()) {
                        try {
                            BookReadRecord bookReadRecord = readerView.getCurrentReaderRecord();
                            if (bookReadRecord != null) {
                                // This finishes only when a next chapter exists and costs coins.
                                // For example, at index 4 of 5 chapters, 5 <= 4 fails and the
                                // activity stays open.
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
                // The page counter is reset before any directory, bookmark or note jump reloads
                // pages.
                PageLoader.resetPageCounter();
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
                            BookReadingActivityV2.this.applyPageLoader(loader);
                        }

                        @Override
                        protected void onFinally() throws RuntimeException {
                            BookReadingActivityV2.this.setBgLoadingViewVisible2(false, "ACTION_BOOK_MARK");
                        }
                    }.execute(new Object[0]);
                } else if ("ACTION_BOOK_NOTE".equals(data.getAction())) {
                    PagePositionRecord record = (PagePositionRecord) data.getSerializableExtra("data");
                    if (record == null) {
                        return;
                    }

                    // The current record is reused when present, so its other fields stay and only
                    // the chapter and page start are overwritten.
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
                // A mark is added before the current page is redrawn, so the reload shows it.
                PageLoader.addMark((PagePositionRecord) data.getSerializableExtra("data"));
                reloadCurrentPage(false);
            } else if (requestCode == 111) {
                // Below Android M nothing happens here, since the overlay permission check needs
                // API 23.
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
        // Any chapter index outside the loaded list ends here, so the code below only ever sees a
        // non-empty list that holds chapterIndex.
        if ((chapterList == null) || (chapterList.size() == 0) ||
                (chapterIndex >= chapterList.size())) {
            return;
        }

        // Online books open in this order: free book or global free first, then VIP with free time
        // left, then the per-chapter purchase check. Other book types open directly.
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
                    // The purchase page is shown only if the chapter costs coins, is not cached,
                    // and auto download does not report STATUS_OK. In every other case the chapter
                    // opens.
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
                openPurchasePage(this, chapter, 1, true,
                        BookReadingActivityV2.class.getName());
            } else {
                this.startBookOpenInitTask(target, false, "procressChangeChapterIndex(3)");
            }
        } else {
            this.startBookOpenInitTask(target, false, "procressChangeChapterIndex(4)");
        }
    }
}
