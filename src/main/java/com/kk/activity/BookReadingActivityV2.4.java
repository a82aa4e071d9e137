package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.kk.adapter.FontThemeAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.core.wdiget.CurlView;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.SecondaryTitle;
import com.zalratec.model.LandTarget;
import com.zalratec.model.TouchInterceptor;
import com.zalratec.model.VipAccount;
import com.zalratec.model.Book;
import com.zalratec.model.FontTheme;
import com.kk.service.SettingService;
import com.app.task.BookLoadTask2;
import com.app.util.PreferenceStore;
import com.app.util.EventTracker;
import com.app.util.LandingRouter;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.reader.core.ReaderStyle;
import com.kk.reader.core.ReaderThemes;
import ebook.ChapterListener;
import app.ebook.PageLoader;
import app.stats.Analytics;
import app.event.ActionType;
import app.event.PageId;
import app.ad.RankReward;
import app.flags.BuyType;
import app.exception.EmptyDataException;
import dialog.DismissListener;
import theme.ThemeManager;
import lib.NetUtils;
import lib.StringUtils;
import app.util.ToastUtils;
import app.util.JsonUtil;
import com.zz.adt.ADCallback;
import com.zz.adt.Adv_Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.conn.ConnectTimeoutException;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        ChapterListener, ErrorHandler, ReaderEventListener {

    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());


    private static volatile ReaderStyle readStyle = null;


    @InjectView(com.app.R.id.act_book_reading_layout)
    private volatile SimpleReaderView readerView;


    public final AtomicLong downloadCounter = new AtomicLong(0L);
    public final AtomicLong lastAdTime = new AtomicLong(0L);

    private final AtomicLong dialogCounter;

    @InjectView(com.app.R.id.act_read_sel_start_iv)
    ImageView selectionStartImage;
    @InjectView(com.app.R.id.act_read_sel_end_iv)
    ImageView selEndIv;
    @InjectView(com.app.R.id.act_read_sel_canvas_sv)
    SelectionView selectionView;

    @InjectView(com.app.R.id.layout_reader_style_content_group)
    ViewGroup styleContentGroup;
    @InjectView(com.app.R.id.layout_reader_style_root)
    ViewGroup styleRoot;
    @InjectView(com.app.R.id.layout_reader_style_font_size_reduce)
    TextView fontSizeReduceText;
    @InjectView(com.app.R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;

    @InjectView(com.app.R.id.layout_reader_style_more_setting)
    TextView moreSettingView;

    @InjectView(com.app.R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;
    @InjectView(com.app.R.id.layout_reader_progress_menu_root)
    View progressMenuRoot;
    @InjectView(com.app.R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;
    @InjectView(com.app.R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreIcon;


    public static final String EMPTY = "";

    class RewardClickListener implements View.OnClickListener {
        // 领取奖励
        private final boolean buyMode;

        RewardClickListener(boolean buyMode) {
            this.buyMode = buyMode;
        }

        @Override
        public void onClick(View v) {
            if (this.buyMode) {
                // 领取时长
                receiveFreeReadTime2();
            } else {
                // 打开广告
                int rewardCountMax = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int gfCount = PreferenceStore.getGoogleFacebookRewardCount();
                int count = Math.max(0, rewardCountMax - gfCount);

                Map<String, String> param = new HashMap<>();
                param.put("count", String.valueOf(count));
                Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click, param, "看广告领时长_button")//
                        .addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }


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

            protected void onLoaded(final PageLoader helper) throws Exception {
                if (isFirstOpen()) {
                    Book book = getBook();
                    BookReadingActivityV2.this.setCurBook2(book, "BookOpenInitTask()");
                    RankReward rankReward = getRankReward();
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
                if (isFirstOpen()) {
                    BookReadingActivityV2.this.showFreeTimeToast();
                }
                BookReadingActivityV2.this.applyReaderHelper(helper);

                final Book currentBook = BookReadingActivityV2.this.getCurBook();
                if (BookReadingActivityV2.this.loadState == 0) {
                    if (currentBook != null && currentBook.getBookType() == Book.BookType.EPUB) {
                        int indexMore = BookReadingActivityV2.this.getIntent().getIntExtra("book_index", -1);
                        BookShelfFragment.addToShelf(currentBook.getBookID(), BookReadingActivityV2.this, indexMore);
                        BookReadingActivityV2.this.loadState = 1;
                    }
                }
                BookReadingActivityV2.this.dialogCounter.set(System.currentTimeMillis());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Book book = BookReadingActivityV2.this.getCurBook();
                if (isFirstOpen() && book.getBookType() == Book.BookType.ONLINE) {
                    // 网络异常或空数据
                    if (!NetUtils.isAvailable(SupperApplication.getInstance())
                            || e instanceof UnknownHostException
                            || e instanceof SocketTimeoutException
                            || e instanceof ConnectException
                            || e instanceof ConnectTimeoutException
                            || e instanceof EmptyDataException) {

                        SupperActivity.showMessageDialog(BookReadingActivityV2.this, EMPTY, "网络不好,请检查网络设置\n重新获取", EMPTY, new DismissListener.DismissCallback() {
                            @Override
                            public void onDismiss(Context context, Bundle data) {
                                BookReadingActivityV2.this.finish();
                            }
                        }, null);
                        return;
                    }
                }
                if (!BookReadingActivityV2.this.handleException(e, 1)) {
                    SupperActivity.showMessageDialog(BookReadingActivityV2.this, EMPTY,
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
                BookReadingActivityV2.this.adShown = false;
                if (isFirstOpen()) {
                    BookReadingActivityV2.this.showFullScreenHint();
                    BookReadingActivityV2.this.checkBuyState(BookReadingActivityV2.this.getCurBook());
                }
                boolean hasContent = (BookReadingActivityV2.this.loadedChapters != null) && (BookReadingActivityV2.this.loadedChapters.size() != 0);
                if (!hasContent) {
                    if (BookReadingActivityV2.chapterList != null && BookReadingActivityV2.chapterList.size() > 0) {
                        BookReadingActivityV2.this.updateChapters(chapterList);
                    } else if (getReader() != null && getReader().getChapters() != null) {
                        BookReadingActivityV2.this.updateChapters(getReader().getChapters());
                    }
                }

                if (isFirstOpen()) {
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

    @InjectView(com.app.R.id.act_book_reading_progress_loading)
    View loadingView;
    @InjectView(com.app.R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;
    @InjectView(com.app.R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar nightProgressBar;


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
                    FontTheme theme = ReaderThemes.getThemeById(getReaderCallback() != null ? getReaderCallback().getThemeId() : "");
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

    private int adCount;

    private TouchInterceptor chapterListener;

    @InjectView(com.app.R.id.act_book_reading_rd_close)
    View closeView;
    @InjectView(com.app.R.id.act_book_reading_adv_tips)
    TextView advTipsText;
    @InjectView(com.app.R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;

    @InjectView(com.app.R.id.layout_reader_bottom_vip_advert)
    ImageView vipAdvertView;
    @InjectView(com.app.R.id.layout_reader_advert_content_iv)
    ImageView advertContentIcon;

    SecondaryTitle advConfig;
    @InjectView(com.app.R.id.layout_reader_advert_top_banner_ping_bi_view)
    View topBannerPingBiView;

    @InjectView(com.app.R.id.layout_reader_progress_chapter_pre)
    View chapterPreView;
    @InjectView(com.app.R.id.layout_reader_progress_chapter_next)
    View chapterNextView;
    @InjectView(com.app.R.id.layout_reader_progress_seekbar_day)
    SeekBar daySeekBar;
    @InjectView(com.app.R.id.layout_reader_progress_seekbar_night)
    SeekBar nightProgressSeekBar;

    @InjectView(com.app.R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;
    FontThemeAdapter fontThemeAdapter;

    private volatile int loadState = 0;

    @InjectView(com.app.R.id.layout_reader_bottom_menu_buy)
    ImageView buyButton2;


    /**
     * 预加载章节
     */
    private static List<BookChapter> chapterList = null;

    @InjectView(com.app.R.id.act_tabhost_audio_entrance)
    ViewGroup audioEntrance;

    // true while the book open task is running
    private boolean adShown;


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
     * 当前书籍的ID
     */
    private static String currentBookId = "";

    private void applyReaderHelper(PageLoader pageLoader) {
        if (pageLoader == null) {
            return;
        }
        final Book book = getCurBook();
        setReaderCallback(pageLoader.getSettings());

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

    private Map<String, String> buildAdPageParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_s_from_m_address_e_", PageId.yu_du.name());
        params.put("KEY_FROM_PAGE_HISTORY", SupperActivity.getPageHistory(getIntent(), null));
        Map<String, Object> pageParam = this.buildPageParams();
        if (pageParam != null && pageParam.size() > 0) {
            params.put("KEY_FROM_URL_PARAMS", JsonUtil.getGson().toJson(pageParam));
        }
        return params;
    }

    @Override
    public void onClick(View v) {

        if (v == topBannerPingBiView) {
            return;
        }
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
            if (lastReadTime.get() == 1L) {
                lastReadTime.decrementAndGet();
                final Page page = readerView.getCurPageInfo();
                if (page == null || page.getContents() == null || page.getContents().size() <= 0) {
                    startBookOpenInitTask(createBuyRecord(), false, "onClick(buyBookDialogLayout)");
                }
            }
            return;
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_book_detail) {// 书籍详情
            EventTracker.onEvent("Read_Nav_Click", EMPTY);
            hideMenus();
            startActivity(BookDetailsActivityV2.intentFromBook(this, book,
                    BookReadingActivityV2.class.getSimpleName() + "_"
                            + book.getBookTitle() + "_"
                            + book.getBookType().name() + "_"
                            + book.getBookFrom()));
        } else if (v == bottomMenuMoreIcon) {
            EventTracker.onEvent("Read_Nav_Click", EMPTY);
            rotateMenuIconOpen();
            showReadingMenu();
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_market_tv) {
            EventTracker.onEvent("Read_Nav_Click", EMPTY);
            hideMenus();
            addBookmarkToShelf();
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_share) {
            // 分享书籍
            EventTracker.onEvent("Read_Nav_Click", EMPTY);
            hideMenus();
            shareHelper.clearThumbnail();
            shareHelper.setBook(book);
            shareHelper.share();
        } else if (v.getId() == com.app.R.id.popup_book_reading_menu_search_tv) {
            EventTracker.onEvent("Read_Nav_Click", EMPTY);
            hideMenus();
            String event_name = "popup_book_reading_menu_search_tv";
            toggleBottomMenu(event_name);
            Intent intent = BookReadSearchActivity.newIntent(this, book);
            startActivityForResult(intent, 114);
        } else if (v == fontSizeReduceText) {
            decreaseFontSize();
        } else if (v == fontSizePlusView) {
            increaseFontSize();
        } else if (v == bottomMenuDir) {
            EventTracker.onEvent("Read_Tabbar_Click", EMPTY);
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
            EventTracker.onEvent("Read_Tabbar_Click", EMPTY);
            Page curPage = readerView.getCurPageInfo();
            CurlView.logPageInfoText(tag, curPage);
            String event_name = "menuOptions";
            toggleBottomMenu(event_name);
            toggleStylePanel();
        } else if (v == bottomMenuNight) {
            PageLoader.resetPageCounter();
            boolean isNight = "night".equals(ThemeManager.getInstance().getTheme());
            EventTracker.onEvent("Read_Tabbar_Click", isNight ? "" : "");

            ThemeManager.getInstance().setTheme(isNight ? "day" : "night");
            sendEvent(new AppEvent(EventSource.any, SettingService.messageCodeUpperZ));
            if (readStyle != null) {
                readStyle.setNightMode(!isNight);
            }
            applyStatusBarStyle();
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
        } else if (v == exitView) {
            exitReader();
        } else if (v == moreSettingView) {
            toggleStylePanel();
            // 阅读设置
            Intent intent = BookReadSetting.createIntent(this, readStyle, book);
            startActivity(intent);
        } else if (v == chapterNextView) {
            // 下一章
            PageLoader.resetPageCounter();
            EventTracker.onEvent("Read_Schedule_Click", EMPTY);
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
            EventTracker.onEvent("Read_Schedule_Click", EMPTY);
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
            if (this.readerView == null || this.readerView.getHelper() == null) {
                return;
            }
            final int state;
            final VipAccount vip = PreferenceStore.getVipInfo();
            if (book.getBookScore() <= 0.00f) {
                state = 1;
                EventTracker.onEvent("Read_Nav_Click", EMPTY);
            } else {
                if (book.isVip() && vip != null
                        && vip.getVipFreeTime() > 0) {
                    if (book.isNeedBuyAll()) {
                        state = 2;
                        EventTracker.onEvent("Read_Nav_Click", EMPTY);

                    } else {
                        state = 3;
                        EventTracker.onEvent("Read_Nav_Click", EMPTY);
                    }
                } else {
                    if (book.isNeedBuyAll()) {
                        EventTracker.onEvent("Read_Nav_Click", EMPTY);
                        onBookSelected(book);
                        return;
                    } else {
                        state = 5;
                        EventTracker.onEvent("Read_Nav_Click", EMPTY);
                    }
                }
            }
            if (book != null && book.isImportedBook()) {
                hideBuyIcon(false, "book.isImportedBook()");
            }
            updateBuyIcon();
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

    private void startBatchBuy(){
        setBuyState(BuyType.batch_buy);
        showBuyPanel();
        if (buyDialogView.getVisibility()==View.VISIBLE){
            buyDialogView.setVisibility(View.GONE);
        }
        toggleBottomMenu("fff");
    }

    private class AdClickCallback implements ADCallback {

        @Override
        public void onAdClick(Object browser2) {
            reportChapterEndClick(browser2);
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(Object error) {

        }

        @Override
        public void onAdPresent(Object browser2) {


        }
    }

    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdClick(Object object) {
            reportMiddleClick();
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdFailed(Object o) {

        }

        @Override
        public void onAdPresent(Object o) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private BookReadRecord createBuyRecord() {
        final BookReadRecord readRecord = new BookReadRecord();
        readRecord.setBookId(getCurBook().getBookID());
        readRecord.setChapterIndex(0);
        readRecord.setShowableIndex(0);
        readRecord.setIndexOfShowable(0);
        return readRecord;
    }

}
