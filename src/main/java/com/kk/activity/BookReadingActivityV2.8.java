package com.kk.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ebook.ChapterListener;
import app.ebook.PageItem;
import app.ebook.PageLoader;

import app.exception.SystemException;

import app.event.ActionType;
import app.event.PageId;

import app.flags.BuyType;
import app.flags.ExistStatus;

import app.recharge.RechargeConfig;
import app.recharge.VipDiscount;

import app.stats.Analytics;

import app.util.ExceptionUtil;
import app.util.NetworkUtil;
import util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.google.inject.Inject;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.core.wdiget.SelectionView;
import com.kk.core.wdiget.SimpleReaderView;
import com.app.db.ReadStyleDao;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.service.SettingService;
import com.app.task.ChapterDownloadTask;
import com.app.task.CoinBalanceTask;
import com.app.task.CountCacheTask;
import com.app.task.FreeTimeStore;
import com.app.task.GetBookShelfBannerTask;
import com.app.task.LoadVipTask;
import com.app.task.PurchaseChaptersTask;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		ChapterListener, ErrorHandler, ReaderEventListener {
	public static final String SEL_INDEX_KEY = "WHAT_SEL_INDEX";

	public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());

	/** 章节数据源 **/
	private static List<BookChapter> chapterList = null;

	@InjectView(R.id.layout_reader_bottom_menu_buy) ImageView buyButton2;
	/** 顶部面板 **/
	@InjectView(R.id.act_book_reading_top_panel) View topPanel;

	@Inject ReadStyleDao bookDbHelper;

	@InjectView(R.id.layout_reader_bottom_menu_comments_count) TextView commentsCountView;

	@InjectView(R.id.act_tabhost_audio_entrance) ViewGroup audioEntrance;

	@InjectView(R.id.act_book_reading_rd_close) View closeView;

	@InjectView(R.id.act_book_reading_adv_tips2) ImageView advTipsImage;

	@InjectView(R.id.act_book_reading_layout) private volatile SimpleReaderView readerView;

	/** loading */
	@InjectView(R.id.act_book_reading_progress_loading) View loadingView;

	private Animator rotateOpenAnimator, rotateCloseAnimator;

	@InjectView(R.id.act_book_reading_progress_layout_child_pro) ProgressBar progressBar;
	@InjectView(R.id.act_book_reading_progress_layout_child_pro_night) ProgressBar nightProgressBar;

	/** 选择器 **/
	@InjectView(R.id.act_read_sel_start_iv) ImageView selectionStartImage;
	@InjectView(R.id.act_read_sel_end_iv) ImageView selEndIv;

	@InjectView(R.id.act_read_sel_canvas_sv) SelectionView selectionView;

	/** reader style */
	@InjectView(R.id.layout_reader_style_content_group) ViewGroup styleContentGroup;
	@InjectView(R.id.layout_reader_style_font_size_plus) TextView fontSizePlusView;

	@InjectView(R.id.layout_reader_style_seekbar_night) SeekBar nightSeekBar;

	@InjectView(R.id.layout_reader_style_font_theme_lv) GridView fontThemeGrid;
	@InjectView(R.id.layout_reader_style_more_setting) TextView moreSettingView;

	/** 菜单 **/
	@InjectView(R.id.layout_reader_bottom_menu_root) ViewGroup bottomMenuRoot;

	@InjectView(R.id.layout_reader_bottom_menu_layout) View bottomMenuLayout;
	@InjectView(R.id.layout_reader_progress_menu_root) View progressMenuRoot;
	@InjectView(R.id.layout_reader_bottom_menu_dir) View bottomMenuDir;
	@InjectView(R.id.layout_reader_bottom_menu_more_iv) View bottomMenuMoreIcon;

	public final AtomicLong downloadCounter = new AtomicLong(0);

	public final AtomicLong lastAdTime = new AtomicLong(0);

	/**
	 * 广告点击回调
	 */
	private class AdClickCallback implements ADCallback {

		@Override
		public void onAdPresent(Object adUnit) {

		}

		@Override
		public void onAdFailed(Object adUnit) {

		}

		@Override
		public void onAdDismissed() {

		}

		@Override
		public void onAdClick(Object adUnit) {
			reportChapterEndClick(adUnit);
		}

	}

	private class ActionAdCallback implements ADCallback {

		@Override
		public void onAdPresent(Object adUnit) {

		}

		@Override
		public void onAdFailed(Object adUnit) {

		}

		@Override
		public void onAdDismissed() {

		}

		@Override
		public void onAdClick(Object adUnit) {
			reportInterstitialClick(adUnit);
		}

	}
	private class BuyAdCallback implements ADCallback {

		@Override
		public void onAdPresent(Object adUnit) {

		}

		@Override
		public void onAdFailed(Object adUnit) {

		}

		@Override
		public void onAdDismissed() {

		}

		@Override
		public void onAdClick(Object adUnit) {
			reportMiddleClick();
		}

	}

	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				Bundle extras = intent.getExtras();
				int level = extras.getInt("level");
				// The battery level extra is passed as-is to the battery view.
				batteryView.setPower(level);
			}

		}

	}

	private String lastChapterId;
	private volatile boolean loadingComments;
	private int adCount;
	private final AtomicReference<VipDiscount> discountRef;
	private final Map<String, String> paramMap;

	@Override
	protected int buyChapters(int count) {
		// Buys up to count paid chapters starting at the current one and returns how many were
		// selected, not how many were bought; the purchase finishes later in the async task.
		// Returns 0 when nothing is selected, the network is down or the balance is short.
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
		loadBookState(book);
		final List<Chapter> toBuyChapters = new ArrayList<Chapter>();
		final List<Chapter> freeChapters = new ArrayList<Chapter>();
		int totalPrice = 0;
		int curIndex = 0;
		try {
			// If the current page cannot be read, the scan falls back to chapter 0, the start of
			// the book.
			curIndex = readerView.getCurPageInfo().getLayout().getChapterIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Free and ad-unlocked chapters are collected but do not count toward count. For example,
		// with count 3 and chapters free, paid, free, paid, paid, four are scanned for three paid
		// ones. Free chapters after the last paid one are never reached.
		for (int i = curIndex; i < chapterSize; i++) {
			BookChapter bookChapter = (BookChapter) pageLoader.getChapters().get(i);
			Chapter chapter = bookChapter.getBook();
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
				refreshBuyState();
			}
			return freeChapters.size();
		}
		int totalCount = toBuyChapters.size();
		int totalCoinCount = calcPrice(toBuyChapters, totalPrice, getBook());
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
			// Coupons and gold are pooled against the discounted price. A VIP book with remaining
			// VIP free time skips the balance check.
			if (!vipFree && (userCouponNo + userGoldNum < totalCoinCount)) {
				// Opens the recharge dialog and shows the shortfall; no task is started.
				showGoldDialog(totalCoinCount, 2);
				showInsufficientGold(toBuyChapters, totalPrice, getBook());
				return 0;
			}

			// Checked again because the network may drop after the first check.
			if (!NetworkUtil.isAvailable(this)) {
				showNetWorkDialog("提示", "网络已断开,请设置网络");
				return 0;
			}
			new PurchaseChaptersTask(this, book, toBuyChapters, totalCoinCount) {

				@Override
				protected void onSuccess(Boolean result) throws Exception {
					super.onSuccess(result);
					// A false result ends the callback early; the progress dialog is still hidden
					// in onFinally.
					if (!result) {
						return;
					}
					applyPurchase(getBookOf(), getChaptersOf());
					Analytics.addToDB(createActionStatEvent(ActionType.purchase, null, "金币消耗").addParamForAction("gold", getPaidCoins()));
					String userId = "";
					PlatformHelper.trackEventWithParam("Read_Batch_Purchase",
							"" + getPaidCoins());
					User user = PreferenceStore.getUserInfo();
					if (user != null) {
						userId = user.getUserID();
					}
					for (Chapter chapter : getChaptersOf()) {
						// Downloads go through the application-level sender, not this activity.
						ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), null, chapter, userId, getBookOf());
					}
					String info = isVipFree() ? "下载成功" : "购买成功!";
					ToastUtils.show(SupperApplication.getAppContext(), info);

					setLoadingVisible(false);
					refreshPanel();
					refreshBuyState();
					hideBuyDialog();
					updateUserGold(userId);
				}

				@Override
				protected void onException(Exception ex) throws RuntimeException {
					// A SystemException is treated as a session problem and sends the user to
					// login.
					if (ex instanceof SystemException) {
						requestLogin();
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

	@Override
	public int getCurrentChapterIndex() {
		// Returns 0 when the reader or its loader is not ready or the lookup throws, so callers
		// cannot tell that case from the first chapter.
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

	@Override
	public Chapter getChapter(int index) {
		// Returns null for a negative index, an index past the end, or before the static chapter
		// list is set. The list is static, so every instance of this activity shares it.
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

	@Override
	public int getChapterCount() {
		return readerView.getHelper().getChapterCount();
	}

	private void loadVipInfo() {
		new LoadVipTask(this) {
			@Override
			protected void onSuccess(Void data) throws Exception {
				super.onSuccess(data);
				updateBuyIcon();
			};
		}.execute();
	}

	private void hideBuyIcon(boolean force, String tag) {
		buyButton2.setVisibility(View.GONE);
	}

	private void rotateMenuIconOpen() {
		// Each animator is built once and reused. Open turns the icon from 0 to 90 degrees and
		// close turns it back, 200 ms each.
		if (rotateOpenAnimator == null) {
			rotateOpenAnimator = ObjectAnimator.ofFloat(bottomMenuMoreIcon, "rotation", 0f, 90f);
			rotateOpenAnimator.setDuration(200);
		}
		rotateOpenAnimator.start();
	}

	private void rotateMenuIconClose() {
		if (rotateCloseAnimator == null) {
			rotateCloseAnimator = ObjectAnimator.ofFloat(bottomMenuMoreIcon, "rotation", 90f, 0f);
			rotateCloseAnimator.setDuration(200);
		}
		rotateCloseAnimator.start();
	}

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
				PageItem pageItem = (PageItem) pageInfo.getContents().get(1);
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
		int count = CountCacheTask.getCachedCount(chapterId);
		// A negative cached count means nothing is cached yet, so it is fetched asynchronously.
		if (count < 0) {
			// Only one fetch runs at a time. A chapter whose last fetch ended without a cached
			// count is not fetched again until another chapter is fetched.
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
						// Counts of 100 or more show "99+" and zero shows "抢沙发". Here the label is
						// always made visible; on the cached path only force does that.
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
					// Records the chapter just attempted, even after failure, for the repeat guard
					// above.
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
						SupperActivity.showDialog(BookReadingActivityV2.this, "err",//
								getData().toString(),//
								"ok", null, null);
					}
				});
			}
		}
	}

	@Override
	public void onBookSelected(Book book) {
		loadBookState(book);
		super.onBookSelected(book);
	}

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
		super.onDiscountLoaded(rechargeConfig, param);
		if (rechargeConfig == null) {
			return;
		}
		VipDiscount discount = rechargeConfig.getDiscount();
		// The discount is cached even when another class requested it, but the entry is only shown
		// for requests tagged with this class name.
		discountRef.set(discount);
		if (param != null) {
			String clsName = param.getString("cls_name");
			if (BookReadingActivityV2.class.getName().equalsIgnoreCase(clsName)) {
				showDiscountEntry(discount);
			}
		}
	}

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
		// The entry stays hidden for a missing or invalid discount and on days when the new-user
		// discount applies.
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
		// paramMap keeps the view event to one report per activity instance, however often the
		// entry is shown.
		if (!paramMap.containsKey(targetStreamId)) {
			String chapterTitle;
			try {
				chapterTitle = readerView.getCurPageInfo().getTitle();
			} catch (Exception ex) {
				ex.printStackTrace();
				// The literal text "null" is reported when the title cannot be read.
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
		if (book != null && FreeTimeStore.isFreeNow(book.getBookID())) {
			long timeOver = FreeTimeStore.getExpireTime(book.getBookID());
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
					// Only the tag "限免" reads as timed free; any other non-empty tag reads as
					// timed discount. An empty tag shows as expired.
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
		// The absolute difference is used, so a past expiry still shows a positive time. Example:
		// 90,061,000 ms gives 1 day, 1 hour, 1 minute; seconds are dropped.
		final long diff = timeOver - SettingService.getLastSyncTime();
		final long timeAbs = Math.abs(diff);
		final long days = timeAbs / (1000 * 60 * 60 * 24);
		final long time = timeAbs % (1000 * 60 * 60 * 24);
		final long hours = time / (1000 * 60 * 60);
		final long minutes = time % (1000 * 60 * 60) / (1000 * 60);
		return String.format(Locale.CHINA, "还剩%d天%d时%d分", days, hours, minutes);
	}

	public void playRewardAnimation() {
		overridePendingTransition(R.anim.slide_bottom_to_top_enter_reward, R.anim.slide_bottom_to_top_exit_reward);
	}

	/**
	 * 更新底部菜单购买按钮的显示
	 */
	private void updateBuyIcon() {
		Book book = getCurBook();
		if (book == null || buyButton2 == null) {
			return;
		}
		try {
			VipAccount vipInfo = PreferenceStore.getVipInfo();
			if (book.getBookScore() <= 0f) {// 免费小说
				buyButton2.setImageResource(R.drawable.ic_bk_14);
			} else {
				// VIP books with remaining VIP free time get the same icon as free books; those
				// that must be bought whole also hide the button.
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

	@Override
	protected int syncUserGold(String userUniqId) {
		try {
			hideBuyDialog();
			refreshBuyState();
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
					// Runs in onFinally, so the pending purchase resumes after both success and
					// failure of the balance refresh. Without a logged-in user nothing resumes.
					if (buyType == BuyType.zenben_buy) {
						onBuyInfoReady(curBook, readerView.getCurrentReaderRecord());
					} else if (buyType == BuyType.batch_buy) {
						buyChapters(pendingBuyCount);
					}
				}
			}.enableDelay().execute();
		}
		// Always returns 1, whether or not a refresh was started.
		return 1;
	}

	class RewardClickListener implements View.OnClickListener {
		private final boolean shouldAdd;

		RewardClickListener(boolean shouldAdd) {
			this.shouldAdd = shouldAdd;
		}

		@Override
		public void onClick(View v) {
			if (shouldAdd) {
				receiveFreeReadTime2();
			} else {
				// The remaining count is clamped at 0 when the reward count already exceeds the
				// server maximum.
				int max = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
				int count = PreferenceStore.getGoogleFacebookRewardCount();
				Map<String, String> param = new HashMap<String, String>();
				param.put("count", String.valueOf(Math.max(0, max - count)));
				Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click, param, "看广告领时长_button").addParamForPage(getPageParams(0)));

				showRewardAd2();
			}
		}

	}
}
