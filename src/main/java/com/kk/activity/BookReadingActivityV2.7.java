package com.kk.activity;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.api.BookApi;
import ebook.ChapterListener;
import app.event.ActionType;
import app.event.PageId;
import app.exception.SystemException;
import app.flags.ExistStatus;
import app.flags.LoadMode;
import network.NetworkState;
import app.resource.manager.ThemeManager;
import stats.Analytics;
import app.stats.TaggedCode;
import app.util.DensityUtil;
import app.util.ExceptionUtil;
import util.ToastUtil;

import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.app.R;
import com.kk.adapter.FontThemeAdapter;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.ReaderEventListener;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.app.db.PageInfoRecordDao;
import com.zalratec.model.AppConstants;
import com.zalratec.model.BfdParams;
import com.zalratec.model.Book;
import com.zalratec.model.Book.BookType;
import com.zalratec.model.Chapter;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.BookPurchaseTask;
import com.app.task.BuyBookTask;
import com.app.task.ChapterDownloadTask;
import com.app.task.PreloadChaptersTask;
import com.app.task.PurchaseChaptersTask;
import com.kk.task.online.BuyedBooksTask;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.app.util.EventReporter;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		ChapterListener, ErrorHandler,
		ReaderEventListener {

	@InjectView(R.id.layout_reader_bottom_menu_buy)
	ImageView buyButton2;
	@InjectView(R.id.layout_reader_bottom_menu_top_layout)
	View topLayout;
	@InjectView(R.id.layout_reader_bottom_menu_comments_count)
	TextView commentsCountView;
	@InjectView(R.id.act_tabhost_audio_entrance)
	ViewGroup audioEntranceLayout;
	@InjectView(R.id.act_book_reading_layout)
	private volatile SimpleReaderView readerView;
	@InjectView(R.id.act_book_reading_progress_loading)
	View loadingView;
	@InjectView(R.id.act_book_reading_progress_layout_child_pro)
	ProgressBar dayProgressBar;
	@InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
	ProgressBar nightProgressBar;
	@InjectView(R.id.act_read_sel_start_iv)
	ImageView selectionStartView;
	@InjectView(R.id.act_read_sel_end_iv)
	ImageView selectionEndView;
	@InjectView(R.id.act_read_sel_canvas_sv)
	SelectionView selectionView;
	@InjectView(R.id.layout_reader_style_content_group)
	ViewGroup styleContentGroup;
	@InjectView(R.id.layout_reader_style_root)
	ViewGroup styleRoot;
	@InjectView(R.id.layout_reader_style_seekbar_day)
	SeekBar daySeekBar;
	@InjectView(R.id.layout_reader_style_seekbar_night)
	SeekBar nightSeekBar;
	@InjectView(R.id.layout_reader_style_font_theme_lv)
	GridView fontThemeGridView;

	FontThemeAdapter fontThemeAdapter;
	@InjectView(R.id.layout_reader_style_more_setting)
	TextView moreSettingView;
	
	@InjectView(R.id.layout_reader_bottom_menu_root)
	ViewGroup bottomMenuRoot;
	@InjectView(R.id.layout_reader_bottom_menu_dir)
	View bottomMenuDir;

	public final AtomicLong readingTime = new AtomicLong(0L);
	public final AtomicLong lastActiveTime = new AtomicLong(0L);

	ReadingController readingController;

	public static final EventSource logger = new EventSource(
			BookReadingActivityV2.class.getName());
	
	/**
	 * Static, so one lock guards the buy history shared by every instance of this activity.
	 */
	private static final Object dataLock = new Object();

	private volatile ExistStatus bookStatus;
	
	/**
	 * Static and shared across instances; buyChapters refuses to run while it is null or empty.
	 */
	private static List<BookChapter> chapterList = null;
	
	private volatile List<Chapter> chapterList2;

	/**
	 * Only clicks are reported; present, dismiss and failure do nothing. ChapterAdCallback behaves
	 * the same way.
	 */
	private class ActionAdCallback implements ADCallback{

		@Override
		public void onAdPresent(Object o2) {
			
		}

		@Override
		public void onAdDismissed() {
			
		}

		@Override
		public void onAdFailed(Object o2) {
			
		}

		@Override
		public void onAdClick(Object o2) {
			reportInterstitialClick(o2);
		}
		
	}
	
	/**
	 * Nothing is saved when dbManager was not injected. Save or reload errors are printed and
	 * swallowed.
	 */
	@Override
	public void onChapterSelected(PagePositionRecord fv1) {
		if (dbManager != null) {
			try {
				fv1.setOpState(2);
				fv1.setLastModifyTime(System.currentTimeMillis());
				dbManager.saveOrUpdate(fv1);
				reloadCurrentPage(false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onNetworkStateChanged(NetworkState state) {
		if (state.isAvailable()) {
			Logger.d(tag, "当前网络可用,类型:" + state.getNetWorkType().name());
		}
	}

	@Inject
	PageInfoRecordDao dbManager;



	private void showReadingMenu() {
		dismissOtherPopups();
		View menuView = layoutInflater.inflate(R.layout.popup_book_reading_menu, null);
		// 23 steps of 5dp. At density 2.0 that is 10 px * 23 = 230 px. The offset below
		// right-aligns the popup, e.g. 1080 - 230 = 850 px.
		int width = DensityUtil.dip2px(this, 5.0F) * 23;
		View widgetSearchLL = menuView.findViewById(R.id.popup_book_reading_menu_search_tv);
		View widgetMarketLL = menuView.findViewById(R.id.popup_book_reading_menu_market_tv);
		View widgetBookDetailLL = menuView.findViewById(R.id.popup_book_reading_menu_book_detail);
		View widgetShareLL = menuView.findViewById(R.id.popup_book_reading_menu_share);
		ViewGroup favouriteGroup = (ViewGroup) menuView.findViewById(R.id.popup_book_reading_menu_book_layout);
		// The favourite group is shown only for downloaded books.
		if (getCurBook().isDownloadBook()) {
			favouriteGroup.setVisibility(View.VISIBLE);
		}else {
			favouriteGroup.setVisibility(View.GONE);
		}
		widgetSearchLL.setOnClickListener(this);
		widgetShareLL.setOnClickListener(this);
		widgetBookDetailLL.setOnClickListener(this);
		widgetMarketLL.setOnClickListener(this);
		// Any open popup is dismissed first so the old one is not left showing behind the new one.
		if (popupWindow != null) {
			dismissPopup();
		}
		popupWindow = new PopupWindow(menuView, width,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		// A click anywhere on the menu root dismisses it; the dismiss listener then restores the
		// menu icon.
		menuView.setOnClickListener(clicked -> onMenuClick(clicked));
		// PopupWindow needs a background drawable to be dismissed by touching outside it, so a
		// transparent one is set.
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
		// The action always runs exactly once. It runs at once for a null book, a non-online book,
		// a score of 0 or less, or a non-empty buy history. Otherwise it runs in onFinally after
		// the lookup, whether that lookup succeeds or fails.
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
				// The buy icon is hidden only when the fetched history is non-empty and the book
				// must be bought whole.
				if (BookReadingActivityV2.getBuyHistory() != null && BookReadingActivityV2.getBuyHistory().size() > 0
						&& book.isNeedBuyAll()) {
					hideBuyIcon(false, "loadBuyHistoryByBookId()");
				}
			}

			@Override
			protected void onSuccess(Object result) throws Exception {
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
	 * A null history is ignored and the previous map is kept. The given map is stored by
	 * reference, not copied.
	 */
	public static void setBuyHistory(HashMap<String, String> history) {
		if (history == null) {
			return;
		}
		synchronized (dataLock) {
			buyHistoryMap = history;
		}
	}
	private volatile static HashMap<String, String> buyHistoryMap = null;

	/**
	 * Never returns null: a missing map is created under the lock on first use.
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
	 * Only the key matters; the value is always an empty string.
	 */
	public static void addBoughtBook(String bookId) {
		getBuyHistory().put(bookId, "");
	}

	/**
	 * Clears the shared map in place, so any caller still holding the old reference also sees it
	 * empty, then drops the reference so the next getBuyHistory creates a fresh map.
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
	 * Imported books count as existing at once; a null or non-online book becomes unknow. For
	 * online books the state is set twice: first from loadPrimaryFlag while caching in the
	 * background, then overwritten from the cache result on success.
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
				boolean cached = loadPrimaryFlag();
				setBuyState(cached ? ExistStatus.exists : ExistStatus.unexists);
				return super.cacheChapters();
			}

			protected void applyCacheResult(Boolean result) throws Exception {
				super.onSuccess(result);
				setBuyState(result.booleanValue() ? ExistStatus.exists
						: ExistStatus.unexists);
				// Read later by downloadPendingChapters; it stays at its old value if the task
				// fails.
				chapterList2 = getPendingChapters();
			}
		}.execute();
	}

	private void downloadPendingChapters() {
		// A null or empty pending list does nothing.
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
		final Book book = getCurBook();
		if (book == null) {
			return;
		}

		// Chapters are read from the static shared list; only non-null books of its entries go to
		// the task.
		if(chapterList == null || chapterList.size() == 0){
			ToastUtil.show(this, "章节列表为空");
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
			protected void onSuccess(Object result) throws Exception {
				onPurchaseSuccess((Boolean) result);
			}
			@Override
			public Object buy(Account account) throws Exception {
				return purchase(account);
			}
			@Override
			protected void onPreExecute() throws Exception {
				// The button is disabled here and re-enabled in onFinally, so taps during a
				// running purchase cannot start a second one.
				buyButton2.setEnabled(false);
			}
			// The locally saved bought-chapter list is tried first; only when it is null or empty
			// is the server asked, using the account name, and a fetch failure is swallowed so the
			// base purchase still runs. A non-empty server result is saved locally, and any bought
			// chapters reset the start index to 0 before the base purchase.
			@Override
			public Boolean purchase(Account account) throws Exception {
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
				// Every chapter of this purchase is queued for download; a missing user sends an
				// empty user id.
				for (Chapter chapter : getChapters()) {
					ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), null, chapter, uid, getBook());
				}
				// 百分点统计
				Map params = BfdParams
						.getBfdDefaultParamMap();
				params.put("pay_gold_num", "" + getPrice());
				params.put("book_id", getBookId());
				if (book != null) {
					params.put("book_title", book.getBookTitle());
				}
				EventReporter.onEventWithLabel(SupperApplication.getInstance(), 
						"书籍购买",
						"BFD_BOOK_BUY_INFO",
						params);
				setLoadingVisible(false);
				// A position of -1 or a buy-whole book reopens the book from the current record,
				// falling back to the helper's last read record. Either may be null, and the open
				// task receives that null.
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
					ToastUtil.show(SupperApplication.getInstance(), "购买成功!");
					hideBuyIcon(false, "BatchDownloadAllTask()");
				} else {
					int index = position;
					onBookPurchased(uid);
					ToastUtil.show(SupperApplication.getInstance(), "购买成功!");
					hideBuyIcon(false, "BatchDownloadAllTask()");
				}
			}


			@Override
			protected void onException(Exception error) throws RuntimeException {
				if (error instanceof SystemException) {
					handleSystemError();
				}else if(AppConstants.isShowErrMsg()){
					showErrorDialog(ExceptionUtil.getStackTrace(error));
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
		// Only a regular file longer than 10 bytes counts as cached. A missing file, a directory,
		// or a file of 10 bytes or fewer does not.
		File file = new File(PathUtil.getBookFilePathByName(getCurBook()
				.getBookID(), chapter.getId()));
		if (file.exists() && file.isFile() && file.length() > 10) {
			return true;
		}
		return false;
	}

	// 买书
	@Override
	protected void buyBook(int buyType) {
		final Book book = getCurBook();
		if (book == null) {
			return;
		}
		BuyBookTask task = new BuyBookTask(this, book, buyType) {
			@Override
			protected void onSuccess(Object result) throws Exception {
				onBuySuccess((Boolean) result);
			}

			// A false result only shows a toast. On success, a missing reader record is replaced
			// by createBuyRecord() before the book is reopened.
			protected void onBuySuccess(Boolean result) throws Exception {
				if (!result) {
					ToastUtil.show(getContext(), "购买失败");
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
				// A cancelled account operation ends silently, with no error shown.
				if (error instanceof OperationCanceledException) {
					return;
				} else if (error instanceof SystemException) {
					handleSystemError();
					return;
				}
				super.onException(error);
			}
		};
		task.execute();
	}

	/**
	 * A VIP book hides the buy icon while the VIP free time is above 0, whatever the purchase
	 * result. A null result is treated as not bought. The action runs in onFinally, so it runs on
	 * failure too.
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
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow finish() to take effect. The fade is used only
		// when the config value A4 is 1.
		if (PreferenceStore.getUmengConfig().getA4() == 1) {
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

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



	class RewardClickListener implements View.OnClickListener {

		private final boolean buyMode;

		RewardClickListener(boolean buyMode) {
			this.buyMode = buyMode;
		}
		@Override
		public void onClick(View view) {
			if (buyMode) {
				receiveFreeReadTime2();
			} else {
				// Logs the remaining reward count, floored at 0 (limit 5, current 7 gives 0), then
				// shows the ad.
				int limit = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
				int current = PreferenceStore.getGoogleFacebookRewardCount();
				Map map=new HashMap<>();
				map.put("count", String.valueOf(Math.max(0, limit - current)));
				Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click,map,"看广告领时长_button").addParamForPage(getPageParams(0)));
				showRewardAd2();
			}
		}
	}

	private class ClickAdCallback implements ADCallback{

		@Override
		public void onAdClick(Object o2) {
			handleAdClick();
		}

		@Override
		public void onAdDismissed() {
			
		}

		@Override
		public void onAdFailed(Object o2) {
			
		}

		@Override
		public void onAdPresent(Object o2) {
			
		}
		
	}

	private class ReportAdCallback implements ADCallback{

		@Override
		public void onAdClick(Object o2) {
			reportAdClick(o2);
		}

		@Override
		public void onAdDismissed() {
			
		}

		@Override
		public void onAdFailed(Object o2) {
			
		}

		@Override
		public void onAdPresent(Object o2) {
			
		}
		
	}
	
	private class ChapterAdCallback implements ADCallback{

		@Override
		public void onAdPresent(Object o2) {
		
		}

		@Override
		public void onAdDismissed() {
			
		}

		@Override
		public void onAdFailed(Object o2) {
			
		}

		@Override
		public void onAdClick(Object o2) {
			reportInterstitialClick(o2);
		}
		
	}
	
	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				Bundle b = arg1.getExtras();
				// Bundle.getInt returns 0 when the "level" extra is absent.
				int level = b.getInt("level");
				batteryView.setPower(level);
			}
		}

	}

}
