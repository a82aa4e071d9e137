package com.kk.activity;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ebook.ChapterListener;
import app.ebook.PageItem;
import app.ebook.PageLoader;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.stats.Analytics;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.app.R;
import com.kk.adapter.FontThemeAdapter;
import com.kk.base.SupperApplication;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderStyle;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.ReaderEventListener;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.app.task.ReadRecordAllListLoadTask;
import com.app.task.AddBookMarkTask;
import com.app.util.PreferenceStore;
import com.zz.adt.ADRunnable;
import com.zz.adt.NativeAdResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.util.DateUtils;
import app.util.NetworkUtil;
import app.util.NumberUtil;
import util.StringUtils;
import app.util.ToastUtils;

import com.app.db.PageInfoRecordDao;
import com.app.db.ReadStyleDao;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener, ErrorHandler, ReaderEventListener {
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());

    /**
     * Static, so the list is shared by every instance. It is indexed by the current record's
     * chapter index.
     */
    private static List<BookChapter> chapterList = null;

    private static volatile ReaderStyle readStyle = null;

    private volatile String bookIdCache;

    private volatile int bannerStep;

    private volatile String chapterIdCache;

    private static volatile ADRunnable chapterAd = null;

    /**
     * -1 means no override of chapter progress.
     */
    private final AtomicInteger chapterIndex;
    public final AtomicLong downloadCounter = new AtomicLong(0);

    @InjectView(R.id.act_book_reading_layout)
    private volatile SimpleReaderView readerView;

    @InjectView(R.id.layout_reader_progress_seekbar_day)
    SeekBar daySeekBar;
    @InjectView(R.id.layout_reader_progress_seekbar_night)
    SeekBar nightProgressSeekBar;
    @InjectView(R.id.act_book_reading_cur_time_tv)
    TextView curTimeView;
    @Inject
    PageInfoRecordDao dbManager;
    @InjectView(R.id.act_book_reading_grobal_progress_tv)
    TextView globalProgressText;
    @InjectView(R.id.layout_reader_bottom_menu_night_iv)
    ImageView nightIcon;
    @InjectView(R.id.layout_reader_bottom_menu_night_tv)
    TextView nightText;
    @Inject
    ReadStyleDao bookDbHelper;

    @InjectView(R.id.act_book_reading_bottom_info)
    ViewGroup bottomInfoGroup;

    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;

    @InjectView(R.id.act_read_sel_start_iv)
    ImageView selectionStartImage;

    @InjectView(R.id.act_read_sel_end_iv)
    ImageView selEndIv;
    @InjectView(R.id.act_read_sel_canvas_sv)
    SelectionView selectionView;

    /******
     * style
     ****/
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

    FontThemeAdapter fontThemeAdapter;

    @InjectView(R.id.layout_reader_style_more_setting)
    TextView moreSettingView;

    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;
    @InjectView(R.id.layout_reader_bottom_menu_layout)
    View bottomMenuLayout;

    public final AtomicLong lastAdTime = new AtomicLong(0);

    private final AtomicBoolean clockRunning;
    private boolean chapterTitleShown;

    class RewardClickListener implements View.OnClickListener {
        private final boolean buyMode;

        RewardClickListener(boolean buyMode) {
            this.buyMode = buyMode;
        }

        @Override
        public void onClick(View view) {
            // buyMode goes straight to the free-time grant. Otherwise the click is logged with the
            // remaining reward count, which is clamped at zero when the count exceeds the maximum,
            // and the ad is shown.
            if (buyMode) {
                receiveFreeReadTime2();
            } else {
                int maxCount = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int count = PreferenceStore.getGoogleFacebookRewardCount();

                Map<String, String> map = new HashMap<>();
                map.put("count", String.valueOf(Math.max(0, maxCount - count)));
                Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click, map, "看广告领时长_button").addParamForPage(getPageParams(0)));

                showRewardAd2();
            }
        }
    }

    /**
     * The label names the mode the button switches to, so it reads "白天" while night mode is on.
     * Only one of the day and night seek bars is visible at a time.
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
     * Clamps the top margin. Negative values become 0, and anything over half the screen height
     * falls back to 50 px. If the screen height is 0 or less, only the negative clamp applies. A
     * missing view or missing layout params leaves the layout untouched.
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
     * The lower bound is 30. At the bound the reduce button is disabled and nothing reloads. A
     * step that would go below the bound lands exactly on 30.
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
        // Page counts depend on font size, so the page counter is reset before reloading.
        PageLoader.resetPageCounter();
        reloadReaderPage(true);
    }

    /**
     * Mirrors the decrease path, with MAX_FONT_SIZE as the upper bound.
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
     * Both font buttons are disabled during the reload and re-enabled in finally, so both end up
     * enabled even after a bound was hit; the bound is found again on the next press. Style and
     * page loading have separate try blocks, so a failing style step still loads the page.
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


    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        // Drops other queued copies of this what before handling it, so repeated posts collapse
        // into a single run.
        this.removeMessage(msg.what);

        if (msg.what == -407) {
            return;
        }
        if (msg.what == -1205) {
            return;
        }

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

        // Once the clock is stopped, any message not handled above only cancels the pending time
        // refresh.
        if (!clockRunning.get()) {
            this.removeMessage(SettingService.WHAT_REFRESH_TIME);
            return;
        }


        if (msg.what == SettingService.WHAT_REFRESH_TIME) {
            String dateStr = DateUtils.formatDateV2(System.currentTimeMillis(), "HH:mm");
            curTimeView.setText(dateStr);
            // Removing before re-posting keeps at most one pending tick; the clock text updates
            // every 45 s.
            this.removeMessage(SettingService.WHAT_REFRESH_TIME);
            this.sendEmptyMessageDelayed(SettingService.WHAT_REFRESH_TIME, 45L * 1000);
        }
    }

    /**
     * Runs after each reload to update chapter reporting, ads, bottom info, the clock and
     * progress. Every failure is caught and printed, so a bad state leaves the screen partly
     * updated instead of crashing.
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
                // A negative index is clamped to the first chapter and written back into the
                // record.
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

                    // chapterIdCache suppresses repeat reports while paging within the same
                    // chapter.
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
                // A selected page sets lastAdTime to 0, and the increment below makes it 1. So
                // lastAdTime counts refreshes since the last selected page.
                if (pagePosition.isSelected()) {
                    lastAdTime.set(0);
                    chapterTitleShown = true;
                    bottomInfoGroup.setVisibility(View.INVISIBLE);
                    showChapterTitle(-1, "showCurChapterTitleAndProgress()");
                    try {
                        reportAdvertShown(pagePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // chapterAd is reloaded only on the first unselected page after a selected
                    // one.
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
        // bookIdCache holds the last page title seen. The comparison ignores case, and the first
        // non-empty title always counts as a change.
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
            logPageEvent(bookIdCache, curChapter);
            bookIdCache = curChapter;
        }
    }

    private void logPageEvent(String oldCharpter, String curCharpter) {
        showFreeReadTipDialog2(false, "001");
    }

    /**
     * chapterIdCache is set even if building the params throws, so the same chapter is not
     * reported again. "type" reflects whether reward-ad reading is available.
     */
    private void reportChapterView(String charpterId) {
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
            // Chapter span in whole-book percent. With 10 chapters and index 3, locPercent is 30
            // and progressOfNowChapter is 40 - 30 = 10. An empty chapter list divides by zero in
            // double arithmetic, which gives Infinity or NaN instead of throwing.
            double locPercent = 100.0 * chapterIndex / chapterSize;
            double progressOfNowChapter = 100.0 * (chapterIndex + 1) / chapterSize - locPercent;

            ArrayList<PageItem> list = readerView.getHelper().getPages(chapterIndex);
            int progressOfChapter = 0;
            int locOfChapter = 0;
            int tmpCumulativeCount = 0;
            int tmpEndShowableIndex = readerView.getHelper().getEndShowableIndex();
            tmpEndShowableIndex = Math.max(tmpEndShowableIndex, 0);

            if (nativePage != null && nativePage.getSelection() != null) {
                tmpEndShowableIndex = Math.max(nativePage.getSelection().getEndShowableIndex(), 0);
                Logger.e(tag, "proStr=" + "" + ",tmpEndShowableIndex(1)=" + tmpEndShowableIndex);
            } else {
                // A helper index of 0 is treated as unknown and replaced by the book's end index.
                if (tmpEndShowableIndex == 0) {
                    tmpEndShowableIndex = readerView.getHelper().getBookInfo().getEndIndex();
                }
                Logger.e(tag, "proStr=" + "" + ",tmpEndShowableIndex(2)=" + tmpEndShowableIndex);
                // Only the "1" caller schedules message -3. That message re-runs this method with
                // "2" after 500 ms once a selection exists, and the "2" path never reschedules, so
                // the two cannot loop.
                if ("1".equals(from)) {
                    this.sendEmptyMessageDelayed(-3, 500);
                }
            }

            int i = 0;
            // progressOfChapter ends as the total character count of the chapter's pages.
            // tmpCumulativeCount is captured when the loop reaches the end-showable index.
            for (PageItem item : list) {
                // 累加当前页
                String str = item.getContent();
                int len = str.length();
                progressOfChapter += len;
                if (i == tmpEndShowableIndex) {
                    tmpCumulativeCount = len + progressOfChapter;
                }
                i++;
            }

            // 选中框以前的字数
            if (tmpCumulativeCount == 0) {
                // If no page index matched, the whole chapter counts as read, so chapter progress
                // shows 100.
                tmpCumulativeCount = progressOfChapter;
            }
            locOfChapter = tmpCumulativeCount;

            // Scales the read share of this chapter into its span of the book. Reading 500 of 1000
            // characters with a 10-point span adds 5, so the example above gives 35%. A chapter
            // with no text makes the float division NaN, which the int cast turns into 0.
            double percentOfNowChapter = 1.0 * locOfChapter * progressOfNowChapter / progressOfChapter;
            int curProgressOfChapter = (int) (locOfChapter * 100F / progressOfChapter);
            curProgressOfChapter = Math.min(curProgressOfChapter, 100);


            // A chapterIndex value other than -1 overrides the computed chapter progress. It is
            // reset to -1 below, so the override applies to one update only.
            if (this.chapterIndex.get() != -1) {
                curProgressOfChapter = this.chapterIndex.get();
            } else if (bannerStep != chapterIndex) {
                int oldChapterIndex = bannerStep;
            }
            daySeekBar.setProgress(curProgressOfChapter);
            nightProgressSeekBar.setProgress(curProgressOfChapter);

            this.chapterIndex.set(-1);
            Float progressOfAll = NumberUtil.formatNumber(Math.min(locPercent + percentOfNowChapter, 100.0));
            String proStr = progressOfAll.toString();
            Logger.e(tag, "proStr=" + proStr + ",pb=" + daySeekBar.getProgress() + ",curProgressOfChapter=" + curProgressOfChapter + ",oldChapterIndex=" + bannerStep
                    + ",newChapterIndex=" + chapterIndex
                    + ",curPage=" + locOfChapter + ",totalPage=" + progressOfChapter);
            // Stores this update's chapter index so the next call can log old against new.
            bannerStep = chapterIndex;

            // Only a resolved page writes progress back into the record. Otherwise the cached
            // record's value is shown when one exists.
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
     * Cuts to at most two decimals without rounding: "12.3456" becomes "12.34", while "12.3" and
     * "12" are unchanged.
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

    private void addBookmarkToShelf() {
        try {
            BookReadRecord readRecord = readerView.getCurrentReaderRecord();
            if (readRecord == null) {
                return;
            }
            String chapterText = "";
            // If the page HTML cannot be read, the bookmark is still added with empty text.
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
     * Posted to the UI thread because views must receive touch events on the main thread.
     */
    public void turnPageOnUiThread(boolean isNext) {
        runOnUiThread(() -> simulateEdgeTap(isNext));
    }

    /**
     * Injects a down/up pair at one point so the reader view handles it as a tap. Next uses the
     * bottom-right corner and previous the top-left, both inset by 1 px to stay on screen. Both
     * events are recycled after dispatch and must not be used again.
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
     * Same down/up injection at the screen centre. Errors are printed rather than thrown.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the bottom menu. Volume keys turn pages only when sound control is 1;
        // otherwise they fall through to the system. Back, on the first press only, closes the
        // topmost layer in this order: style panel, popup, bottom menu, photo view. It exits the
        // reader only when none of them is open.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleBottomMenu("onKeyDown_KEYCODE_MENU");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量键翻页只在用户选择了音量控制时生效
            if (readStyle != null && readStyle.getUseSoundControl() == 1) {
                // Volume down turns forward and volume up turns back.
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

            if (tmpTwoView.getVisibility() == View.VISIBLE) {
                dismissPopup();
                return true;
            }

            if (bottomMenuRoot.getVisibility() == View.VISIBLE) {
                toggleBottomMenu("onKeyDown_layoutBottomMenu");
                return true;
            }

            if (photoView.getVisibility() == View.VISIBLE) {
                hidePhotoView();
                return true;
            }
            exitReader();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up of a volume key is consumed under the same condition as key-down, so the system
        // does not also change the volume.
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

    @Override
    public void onChapterSelectedFor(String charpter, PagePositionRecord nativePage) {
        // The action type is 1 here and 2 in onChapterUpdated, which tells the two callbacks'
        // records apart. Request code 11 identifies the note editor's result.
        nativePage.setActionType(1);
        nativePage.setCreateTime(System.currentTimeMillis());
        nativePage.setBookId(getCurBook().getBookID());
        fillBookInfo(nativePage);
        startActivityForResult(BookNoteAddActivity.createIntent(this, nativePage), 11);
    }

    /**
     * bookFrom 0 and 1 both map to "1", and every other value to "0". A null record or no current
     * book leaves the record unchanged.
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

    @Override
    public void onChapterUpdated(String offSet, PagePositionRecord nativePage) {
        // The record is saved before the mark is added and the page is reloaded without the
        // loading view. With no dao, nothing is saved or reloaded.
        nativePage.setActionType(2);
        nativePage.setCreateTime(System.currentTimeMillis());
        nativePage.setBookId(getCurBook().getBookID());
        fillBookInfo(nativePage);
        PageInfoRecordDao dao = dbManager;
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


    public void onDownloadStart(final String chapter) {

        // Blank text does nothing. Without a network, a dialog is shown instead of opening the
        // translation screen.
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
        return c.replaceAll("&([.]);", "").replace("&amp;", "")
                .replace("&quot;", "").replace("\\”", "")
                .replaceAll("\u3000", "").replaceAll("##p#", "").replaceAll("&#(\\d+);", "");
    }


    /**
     * A failed load shows a toast instead of propagating the exception.
     */
    private void reloadCurrentPage(boolean loading) {
        try {
            readerView.loadCurPageInfo(loading);
        } catch (Exception e1) {
            Logger.e(tag, "Exception:", e1);
            ToastUtils.show(this, "加载当前页失败！");
        }
    }
}
