package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.google.gson.Gson;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.reader.core.ReaderStyle;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.Book.BookType;
import com.zalratec.model.Chapter;
import com.zalratec.model.ReadTimeMap;
import com.zalratec.model.TimeStamp;
import com.zalratec.model.VipAccount;
import com.app.task.BookFreeCountTask;
import com.app.task.FontThemeLoadTask;
import com.app.task.ReadBookTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.widget.MyAppWidgetProviderNew;
import com.zz.adt.ADCallback;
import com.zz.adt.impl.AudienceNetworkInitializeHelper;
import dialog.AlertDialogs;
import ebook.ChapterListener;
import app.ebook.PageLoader;
import app.event.ActionType;
import app.event.PageId;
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
import app.stats.Analytics;
import app.util.ExceptionUtil;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import util.StringUtils;
import app.util.ToastUtils;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.conn.ConnectTimeoutException;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		ChapterListener, ErrorHandler, ReaderEventListener {
	public static final String chapterEndMarker = "章节末尾";
	public static final EventSource logger = new EventSource(BookReadingActivityV2.class
			.getName());
	/**
	 * -100 means no purchase page is open. See openPurchasePage.
	 */
	private static int lastSelIndex = -100;
	@InjectView(R.id.act_book_reading_layout)
	private volatile SimpleReaderView readerView;
	@InjectView(R.id.act_book_reading_progress_layout_child_pro)
	ProgressBar progressBar;

	@InjectView(R.id.act_book_reading_top_panel)
	View topPanel;

	/*底部菜单相关*/
	@InjectView(R.id.layout_reader_bottom_menu_root)
	ViewGroup bottomMenuRoot;
	@InjectView(R.id.layout_reader_progress_menu_root)
	View progressMenuRoot;
	@InjectView(R.id.layout_reader_bottom_menu_dir)
	View bottomMenuDir;
	@InjectView(R.id.layout_reader_bottom_menu_more_iv)
	View bottomMenuMoreIcon;
	@InjectView(R.id.layout_reader_bottom_menu_night)
	View bottomMenuNight;

	@InjectView(R.id.layout_reader_bottom_menu_top_layout)
	View topLayout;
	@InjectView(R.id.act_book_reading_adv_tips_layout)
	View advTipsLayout;
	@InjectView(R.id.act_book_reading_adv_tips2)
	ImageView advTipsImage;
	// 进度条上的上一章下一章视图
	@InjectView(R.id.layout_reader_progress_chapter_pre)
	View chapterPreView;

	@InjectView(R.id.layout_reader_progress_chapter_next)
	View chapterNextView;

	@InjectView(R.id.layout_reader_progress_seekbar_day)
	SeekBar daySeekBar;
	@InjectView(R.id.layout_reader_progress_seekbar_night)
	SeekBar nightProgressSeekBar;

	@InjectView(R.id.layout_reader_bottom_menu_buy)
	ImageView buyButton2;
	@InjectView(R.id.layout_reader_bottom_menu_night_iv)
	ImageView nightIcon;
	@InjectView(R.id.layout_reader_bottom_menu_night_tv)
	TextView nightText;

	@InjectView(R.id.act_read_sel_start_iv)
	ImageView selectionStartImage;
	@InjectView(R.id.act_read_sel_end_iv)
	ImageView selEndIv;
	@InjectView(R.id.act_read_sel_canvas_sv)
	SelectionView selectionView;

	// 设置页面
	@InjectView(R.id.layout_reader_style_root)
	ViewGroup styleRoot;
	@InjectView(R.id.layout_reader_style_content_group)
	ViewGroup styleContentGroup;
	@InjectView(R.id.layout_reader_style_font_size_reduce)
	TextView fontSizeReduceText;
	@InjectView(R.id.layout_reader_style_font_size_plus)
	TextView fontSizePlusView;

	@InjectView(R.id.layout_reader_style_seekbar_day)
	SeekBar styleDaySeekBar;
	@InjectView(R.id.layout_reader_style_seekbar_night)
	SeekBar nightSeekBar;
	// 主题列表
	@InjectView(R.id.layout_reader_style_font_theme_lv)
	GridView fontThemeGrid;
	// 更多设置
	@InjectView(R.id.layout_reader_style_more_setting)
	TextView moreSettingView;

	public final AtomicLong downloadCounter = new AtomicLong(0L);
	public final AtomicLong lastAdTime = new AtomicLong(0L);

	private BatteryReceiver battReceiver = null;

	ShareHelper shareHelper;

	@InjectView(R.id.layout_reader_bottom_menu_options)
	View optionsView;

	@InjectView(R.id.layout_reader_bottom_menu_top_left_layout)
	View topLeftLayout;

	class RewardClickListener implements View.OnClickListener {
		private final boolean buyMode;

		RewardClickListener(boolean isBuyMode) {
			buyMode = isBuyMode;
		}

		@Override
		public void onClick(View v) {
			// buyMode picks the free-read-time path. Otherwise the remaining reward count is
			// logged and a reward ad is shown.
			if (buyMode) {
				receiveFreeReadTime2();
			} else {
				int max_count = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
				int curCount = PreferenceStore.getGoogleFacebookRewardCount();
				Map<String, String> tmp = new HashMap<>();
				// Remaining rewarded views, clamped at 0. For example, max 5 with 7 already used
				// reports 0, not -2.
				int val = max_count - curCount;
				val = Math.max(0, val);
				tmp.put("count", String.valueOf(val));
				StatRecord record = createPageStat(PageId.yu_du, ActionType.click, tmp, "看广告领时长_button");
				Analytics.addToDB(record.addParamForPage(getPageParams(0)));
				showRewardAd2();

			}
		}

	}

	private class BuyAdCallback implements ADCallback {
		@Override
		public void onAdFailed(Object err) {

		}

		@Override
		public void onAdDismissed() {

		}

		@Override
		public void onAdPresent(Object value) {

		}

		@Override
		public void onAdClick(Object value) {
			reportMiddleClick();
		}

	}

	private class AdClickCallback implements ADCallback {
		@Override
		public void onAdFailed(Object err) {

		}

		@Override
		public void onAdDismissed() {

		}

		@Override
		public void onAdPresent(Object value) {

		}

		@Override
		public void onAdClick(Object value) {
			reportChapterEndClick(value);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.e("BookReadingActivityNew", "onCreate(),notchStatus=" + PermissionUtil.getNotchStatus(this));
		Logger.e("TAG_FOR_BANNER", "onCreate()");
		super.onCreate(savedInstanceState);
		MainActivityV2.createTempUserWithStat("BookReadingActivityNew");
		AudienceNetworkInitializeHelper.initialize(this);
		PageLoader.resetPageCounter();
		ReadTimeMap.getInstance().put(PageId.yu_du, TimeStamp.getNewInstance());
		setDisableSwipe();
		initViews();

		MyAppWidgetProviderNew.updateFromIntent(getIntent());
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
		float nightModeLight = PreferenceStore.getReaderPageLightness();
		// Maps lightness to a seek-bar level in steps of 0.005, counting down from 0.5. For
		// example, 0.3 gives (0.5 - 0.3) / 0.005 = 40, 0.5 gives 0 and 0.0 gives 100. A lightness
		// above 0.5 yields a negative level.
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

		IntentFilter batteryUpdateFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		battReceiver = new BatteryReceiver();
		registerReceiver(battReceiver, batteryUpdateFilter);

		buyButton2.setOnClickListener(this);

		addListener(this);

		PreferenceStore.getTtsSpeedNum();

		try {
			// Below API 19 there is no sticky immersive mode, so the hidden navigation bar can
			// reappear. When the system UI becomes visible again, message -13 is posted after 600
			// ms.
			if (Build.VERSION.SDK_INT < 19) {
				getGlobalView().setOnSystemUiVisibilityChangeListener(visibility -> {
					onUiVisibilityChanged(visibility);
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ThemeManager.getInstance().register(getGlobalView());
		nightIcon.setSelected(isNightMode());
		if (nightIcon.isSelected()) {
			nightText.setText("白天");
		} else {
			nightText.setText("夜间");
		}
		Intent intent1 = getIntent();
		String action = intent1.getAction();
		if (Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
			Uri data = intent1.getData();
			handleDeepLink(data);
		} else if ("ACTION_NORMAL_DEFAULT".equalsIgnoreCase(action) || "ACTION_OPEN_IN".equalsIgnoreCase(action)) {
			Bundle data = intent1.getExtras();
			// Missing extras show an error dialog that finishes the activity when dismissed.
			if (data != null) {
				clearBuyHistory();
				Book book = (Book) data.getSerializable("book");
				setCurBook2(book, "onCreate()");
				loadBook(book, 1);
			} else {
				SupperActivity.showDialog(this, "错误提示", "参数异常，Book对象为空", "关闭",
						(ctx, bundle) -> {
							finishWithBundle(ctx, bundle);
						}, null);
			}
		}
		loadAdvertContent2();
		loadAdvertConfig(1);
		advTipsLayout.setOnClickListener(this);
		onFullscreenHiddenHook();
		initFullScreenVideo2("onCreate()", false);
		startLoadFullScreen("initFullScreenVideo()", false);
		initRewardAd2();
	}

	private void onUiVisibilityChanged(int visibility) {
		// Reacts only when all system UI flags are cleared, i.e. the bars are visible.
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

	private final AtomicBoolean clockRunning;

	@Override
	protected void onStart() {
		super.onStart();
		// clockRunning is true only between onStart and onStop.
		clockRunning.set(true);
		PageTracker.onResume(this);
		hideNavigationBar("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		clockRunning.set(false);
		PageTracker.onPause(this, PageTracker.get_act_sr(getPageName(), getExtraBehaviorData()));
	}

	private void hideNavigationBar(String from) {
		resetNavBar();
		int flag = 0;
		try {
			Logger.e(tag, "hideNavBySelf(),from=" + from);
			// API 19 and up use sticky immersive flags. Older versions can only hide the
			// navigation bar and lay out full screen.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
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
		// The same flags are also written into the window's layout params.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && flag != 0) {
			Window w = getWindow();
			WindowManager.LayoutParams p = w.getAttributes();
			p.systemUiVisibility = flag;
			w.setAttributes(p);
		}
	}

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
				SupperActivity.showDialog(this, "错误提示", "参数异常，Book对象为空", "关闭", new AlertDialogs.DismissListener() {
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The page counter restarts for each new intent, as in onCreate.
		PageLoader.resetPageCounter();
		// setIntent must come first, because loadBook reads book_id and the target chapter extras
		// from getIntent().
		setIntent(intent);
		handleIntent(intent);
	}

	private void onReaderReady(BookReadRecord r) {
		Book book = getCurBook();
		// Concatenating with an empty string keeps trim() from throwing on a null title; such a
		// title becomes the text "null". Line breaks are removed before the title is shown and
		// written back.
		String text = (book.getBookTitle() + "").trim().replace("\r", "").replace("\n", "");
		bottomMenuTitle.setText(text);
		book.setBookTitle(text);
		// true when a purchase-history check runs and starts the callback itself
		boolean checkBookBoughtStatus = false;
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
			runAction(new ActionRunnable(r, "loadBuyHistoryByBookId()"));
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

		// Imported books never show the buy icon, whatever the branch above decided.
		if (book.isImportedBook()) {
			hideBuyIcon(false, "book.isImportedBook2()");
		}
		// No purchase check started, so the callback is run here. Otherwise the reader would never
		// continue past this point.
		if (!checkBookBoughtStatus) {
			ActionRunnable ar = new ActionRunnable(r, "other");
			ar.run();
		}
	}

	@Override
	public boolean handleError(Throwable t) {
		return handleException(t, 0);
	}

	/**
	 * Order matters: the first matching branch decides. The return value tells the caller whether
	 * the error was handled. Only release builds return false, and only for errors no branch
	 * recognises. A null throwable counts as handled.
	 */
	private boolean handleException(Throwable t, int innerRetry) {
		if (t == null) {
			return true;
		}
		Book book = getCurBook();
		Logger.e(tag, "procressException:", t);
		if ((t instanceof CodeException)) {
			// The exception's code is passed on as the chapter index for the UI task.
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
		// The class is matched by simple name, not by type. Either case restarts the book-open
		// init task on the current record.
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

		// A downloaded, non-online book that fails this way is left for its details page, and this
		// activity finishes.
		if (t instanceof ChainedException && book != null) {
			if (book.isDownloadBook() && book.getBookType() != BookType.ONLINE) {
				postRunOnUi(new UITask(this) {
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
					// Opens the purchase page only if no chapter start time is recorded or more
					// than 5000 ms have passed since it. A chapter started 3 s ago shows nothing.
					if (lastTime <= 0 || (now - lastTime > 5000)) {
						Chapter chapter = (Chapter) getData();
						BookReadingActivityV2.this.openPurchasePage(getContext(), chapter, innerRetry, true, BookReadingActivityV2.class.getName());
					}
				}
			});
			return true;
		}

		// Network failures and empty data are swallowed. The toast appears only in debug builds.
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
				// The activity may have finished or been destroyed before this task runs; a dialog
				// then is skipped.
				if (BookReadingActivityV2.this.isFinishing() || BookReadingActivityV2.this.destroyed) {
					return;
				}
				SupperActivity.showDialog(BookReadingActivityV2.this, "error", ExceptionUtil.getStackTrace((Exception) getData()),
						"ok", null, null);
			}
		});
		return true;
	}

	private static void resetSelIndex() {
		lastSelIndex = -100;
	}

	public void openPurchasePage(Context context, Chapter chapter, int innerRetry, boolean showDialog, String from_class) {
		Book book = getCurBook();
		// A whole-book purchase with a priced chapter goes to book selection instead of the
		// single-chapter page.
		if (book.isNeedBuyAll() && chapter != null && chapter.getCoin() > 0) {
			onBookSelected(book);
			return;
		}
		// 不要打开多次
		if (lastSelIndex == 12) {
			return;
		}


		Page pi = readerView.getDisplayPageInfo();
		if (pi == null) {
			Logger.e(tag, "pi is null");
		} else {
			BookReadRecord r = readerView.getHelper().n();
			boolean firstChapter = (r != null && r.getShowableIndex() == 0 && r.getIndexOfShowable() == 0);
			// Stops unless this is an inner retry, the very first chapter (showable index 0, index
			// 0), or the page remembered last time never finished loading. The displayed page is
			// remembered before the early return so the next call can compare against it.
			boolean stop = !(innerRetry == 1 || firstChapter || (currentPageInfo != null && !currentPageInfo.isLoaded()));
			currentPageInfo = pi;

			if (stop) {
				return;
			}
		}
		advertBuyFlagAuto = PathUtil.isAdvertBuyFlagAuto(book.getBookID());
		Intent intent = SignlePurchaseActivity.createIntent(context, book, chapter);
		intent.putExtra("from_class", from_class);
		SupperActivity.startIntent(getPageFromIntent(), intent);
		// Request code 12 is the same value stored in lastSelIndex below.
		startActivityForResult(intent, 12);
		currentPageInfo = null;
		// 12 marks an open purchase page until reset
		lastSelIndex = 12;
	}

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

	private Map<String, Object> buildPageParams() {
		Map<String, Object> pageParams = new HashMap<>();
		Book book = getCurBook();
		if (book != null) {
			String bookID = book.getBookID();
			// Imported books report their title as book_id, marked with import=1.
			if (book.isImportedBook()) {
				bookID = book.getBookTitle();
				pageParams.put("import", "1");
			}
			pageParams.put("book_id", bookID);
		}
		pageParams.put("page_name", "阅读页");
		return pageParams;
	}

	@Override
	public Map<String, Object> getExtraBehaviorData() {
		return buildPageParams();
	}

	private void loadBook(Book book, int action) {
		String bookID = null;
		// Action 1 comes from onCreate, 2 from onNewIntent, and 3 reuses the bookId field. Every
		// other action reads book_id from the current intent.
		if (action == 3) {
			bookID = this.bookId;
		} else {
			bookID = getIntent().getStringExtra("book_id");
		}
		if (StringUtils.isEmptyV2(bookID) && book != null) {
			bookID = book.getBookID();
		}
		// A non-empty id on the passed book always wins over the intent or field id. An empty
		// result returns without loading anything.
		if (book != null && StringUtils.isNotEmptyV2(book.getBookID())) {
			bookID = book.getBookID();
		}
		if (StringUtils.isEmptyV2(bookID)) {
			return;
		}
		prefetchBook(bookID);
		// For a new intent naming the book already open, nothing reloads. Otherwise purchase state
		// is cleared and the view is switched before the new book is set.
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

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Only the first load from onCreate adds the book to the shelf.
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
					// No current book after loading, even after a failure, closes the reader.
					BookReadingActivityV2.this.finish();
				}
			}
		}.setChapterId(targetChapterId).execute();
	}

	private void prefetchBook(final String bookID) {
		BookFreeCountTask task = new BookFreeCountTask(this, bookID) {
		};
		task.execute();
	}

}
