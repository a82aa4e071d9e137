/*
 * Runs the screen where a reader pays for a chapter of a book. It takes the book and chapter from
 * the intent, then starts two background loads: the map of bought chapters and the chapter list.
 * When the list arrives it builds a SignleBuyView. That view reports reader actions back through
 * the BuyActionListener and ChapterCallback methods here. Those callbacks start a single purchase,
 * a batch purchase, a recharge dialog or a direct return to reading. Every path that opens a
 * chapter ends with RESULT_OK and the chapter's position under "start_chapter_id_index". Shared
 * state is the chapter list, the selected index, the bought map, the load counter and the static
 * auto-buy flag.
 */
package com.kk.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.flags.BuyType;
import app.flags.LoadMode;

import app.stats.Analytics;
import app.stats.PurchaseRecord;
import app.stats.TaggedCode;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.exception.SystemException;

import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.base.SupperApplication;
import com.kk.core.signlebuy.BuyActionListener;
import com.kk.core.signlebuy.ChapterCallback;
import com.kk.core.signlebuy.SignleBuyView;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.PurchaseInfo;
import com.zalratec.model.Chapter;
import com.zalratec.model.PayInfo;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.zalratec.model.CouponItem;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.app.task.CheckAccountIsFormalUserTask;
import com.app.task.ChapterDownloadTask;
import com.app.task.FetchChapterListTask;
import com.app.task.PurchaseChaptersTask;
import com.app.task.CoinBalanceTask;
import com.kk.task.online.BuyChaptersTask;
import com.kk.task.online.BuyedBooksTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

/**
 * Serves as both the host of SignleBuyView and its callback target, so the view's clicks and page
 * changes land in the methods below.
 */
public class SignleBuyActivity extends R2bActivity implements View.OnClickListener,
		BuyActionListener, ChapterCallback {

	@InjectView(R.id.act_signle_buy_content_view)
	ViewGroup contentView;
	@InjectView(R.id.act_signle_buy_left_iv)
	View leftIcon;

	/**
	 * Holds the view that started the last single purchase; purchaseOnline disables it while the
	 * task runs and enables it again in onFinally, which blocks repeated taps.
	 */
	View pendingView;

	/**
	 * Stays null until the chapter list loads, so touch handling, refreshBuyView and
	 * hideBottomRetry all check it first.
	 */
	SignleBuyView buyView = null;

	private volatile Book book;
	private volatile Chapter chapter;
	private final int defaultIndex = -1;
	private List<Chapter> chapters = null;
	/**
	 * Position in chapters of the chapter passed in, kept only when that chapter costs coins,
	 * otherwise 0; getCurrentChapterIndex returns it and buyChapters starts a batch from it.
	 */
	private int selectedIndex = 0;

	/**
	 * Static, so it is shared by every instance; onCreate seeds it from the per-book flag file,
	 * onAutoBuyChanged toggles it, and purchase success stores it back.
	 */
	private static volatile boolean autoBuy;
	public static boolean isAutoBuy() {
		return autoBuy;
	}

	/**
	 * Number of background loads (bought map and chapter list) that must finish before
	 * refreshBuyView will notify the view.
	 */
	final int loadCount = 2;
	/**
	 * Chapter ids already tracked for the page-view event, so each chapter is counted once per
	 * activity; cleared in onDestroy.
	 */
	Map<String, String> pageViewMap = new HashMap<String, String>();

	/**
	 * Keyed by chapter id; stays null until BuyedBooksTask succeeds, and onChapterChanged treats a
	 * null map as "nothing bought".
	 */
	HashMap<String, String> boughtMap = null;
	// counts finished loads (chapter list and bought map); the buy view is refreshed once both are done
	private final AtomicInteger loadCounter = new AtomicInteger(0);

	/**
	 * Stores the book under "bk" and the chapter under "chapter"; onCreate reads them back under
	 * the same keys.
	 */
	public static Intent createIntent(final Context context, final Book book, final Chapter chapter) {
		Intent intent = new Intent(context, SignleBuyActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("bk", book);
		args.putSerializable("chapter", chapter);
		intent.putExtras(args);
		return intent;
	}

	@Override
	protected int getContentView() {
		return R.layout.act_signle_buy;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setupStatusBar();
		super.onCreate(savedInstanceState);
		setDisableSwipe();
		initViews();
		PlatformHelper.trackEventWithParam("Read_Single_PV", "文字");

		Bundle args = getIntent().getExtras();
		if(args != null) {
			book = (Book) args.getSerializable("bk");
			chapter = (Chapter) args.getSerializable("chapter");
		}
		// Nothing can load without a book, so the screen closes at once; the return keeps the rest
		// of onCreate from dereferencing the null book. The chapter may still be null here.
		if (book == null) {
			finish();
			return;
		}

		final TaggedCode taggedCode = getPageFromIntent();
		if (taggedCode != null) {
			book.setBookSF(taggedCode);
		}

		leftIcon.setOnClickListener(this);

		final StatRecord statRecord = buildStat(ActionType.view, null, PageId.page_self.name());
		Analytics.addToDB(statRecord.addParamForPage(getBehaviorPathMap()));

		// With no flag file for this book, auto-buy starts on; once a file exists, its stored
		// value wins.
		this.autoBuy = FileUtil2.fileExist(PathUtil.getBuyFlagAutoPath(book.getBookID()))
						? PathUtil.isBuyFlagAuto(book.getBookID())
						: true;

		// This if has no braces, so the whole version chain below runs only when a navigation bar
		// is supported. On KitKat and later the immersive set replaces the Jelly Bean set; on Ice
		// Cream Sandwich only the navigation bar is hidden.
		if (isNavBarSupported(this))
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				}
				getGlobalView().setSystemUiVisibility(uiOptions);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getGlobalView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		// Both loads run at the same time and may finish in either order, which is why loadCounter
		// counts them instead of relying on order.
		loadBoughtMap();
		loadChapterList();
	}
	
	@Override
	protected boolean isStatusBarTranslucent() {
		return true;
	}

	/**
	 * A null or empty result returns early and leaves chapters null and no buy view. onFinally
	 * still closes the dialog and counts the load.
	 */
	private void loadChapterList() {
		new FetchChapterListTask(this, book.getBookID()) {
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("加载中...");
			}
			@Override
			protected void onSuccess(List<Chapter> result) throws Exception {
				super.onSuccess(result);
				if (result == null || result.size() == 0) {
					return;
				}
				chapters = result;
				selectedIndex = 0;
				// Picks the passed chapter only if it costs coins, matching ids without regard to
				// case. For example, a chapter at position 5 costing 10 gives selectedIndex 5,
				// while a free one leaves 0.
				for (int i = 0; i < result.size(); i++) {
					final Chapter bi = result.get(i);
					if (bi.getCoin() > 0 && bi.getId().equalsIgnoreCase(chapter.getId())) {
						selectedIndex = i;
						break;
					}
				}
				buyView = new SignleBuyView(SignleBuyActivity.this, chapters, book, selectedIndex, SignleBuyActivity.this, SignleBuyActivity.this);
				
				final LinearLayout ll = new LinearLayout(SignleBuyActivity.this);
				ll.addView(buyView);
				// isStatusBarTranslucent always returns true here, so the wrapper is always padded
				// by the status bar height to keep the buy view out from under it.
				if (isStatusBarTranslucent()) {
					ll.setPadding(0, getStatusBarHeight(), 0, 0);
				}
				// Inserted at child index 0, so it is drawn before, and so beneath, any children
				// already in contentView.
				contentView.addView(ll, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				
				reportBuyItemStats();
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				closeProgressDialog();
				// Only the counter moves here. The check that calls refreshBuyView lives in
				// loadBoughtMap's onFinally.
				loadCounter.incrementAndGet();
			}
		}.execute();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return buyView != null 
				? buyView.onTouchEvent(event)
				: super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == leftIcon) {
			finish();
			return;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a RESULT_OK result is handled, and the chosen chapter index is forwarded to the
			// caller. Request code 2 is the VIP screen opened from onBatchBuyClick.
			if (requestCode == 41393) {
				Intent intent = new Intent();
				// Code 41393 reads the index straight from the intent, while code 2 reads it from
				// the extras Bundle. Both default to 0 and forward it under the same key.
				int startIndex = data.getIntExtra("start_chapter_id_index", 0);
				intent.putExtra("start_chapter_id_index", startIndex);
				setResult(RESULT_OK, intent);
				finish();
			} else if (requestCode == 2) {
				Intent intent = new Intent();
				final Bundle bd = data.getExtras();
				intent.putExtra("start_chapter_id_index", bd.getInt("start_chapter_id_index", 0));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		final String className = getIntent().getStringExtra("from_class");
		if (StringUtils.isNotEmptyV2(className)) {
			if (className.startsWith(SimpleReaderView.class.getName() + "_")) {
				overridePendingTransition(R.anim.alpha_in_long, R.anim.alpha_out_long);
			}
		}
	}

	/**
	 * PayInfo works out the coins needed for the chapter. The network is checked before the
	 * balance, and the balance is gold plus coupons. For example, with 30 gold and 5 coupons
	 * against a need of 40, 35 is less than 40, so the chapter id is kept as pending and the
	 * recharge dialog opens. With a need of 35 the purchase goes ahead. Without stored user info
	 * the balance is 0.
	 */
	private void buyChapter(final Chapter chapter) {
		PayInfo payInfo = PayInfo.getInstance(book, chapter.getCoin());
		final String coinId = chapter.getId();
		String payDesc = payInfo.getPayDesc();
		final int neededCoins = payInfo.getNeedPayCoin();

		Logger.d("buyChapter", "BuyChapterTask.run()," + payDesc);
		if (!NetworkUtil.isAvailable(SignleBuyActivity.this)) {
			showNetWorkDialog("提示", "网络已断开,请设置网络");
			return;
		}


		// A chapter that needs no coins skips the balance check; both branches reset the buy state
		// before purchaseOnline.
		if (neededCoins > 0) {
			int userHasKbs = 0;
			User user = PreferenceStore.getUserInfo();
			if (user != null) {
				userHasKbs = (int) user.getAndroidGoldNum() + user.getCoupon();
			}

			if (userHasKbs < neededCoins) {
				pendingChapterId = coinId;
				setBuyType(BuyType.signle_buy);
				setNeedPayCoin(neededCoins, 1);
				showRechargeDialog();
				return;
			}

			updateBuyState(false, false);
		}else{
			updateBuyState(false, false);
		}

		purchaseOnline(coinId);
	}

	/**
	 * Marks the chapter as bought in BookReadingActivityV2, hands its position back to the caller
	 * with RESULT_OK, and closes.
	 */
	private void finishPurchase(final String chapterId, final int chapterIndex) {
		BookReadingActivityV2.addBoughtBook(chapterId);
		

		Intent data = new Intent();
		data.putExtra("start_chapter_id_index", chapterIndex);
		setResult(RESULT_OK, data);
		ToastUtils.show(getApplicationContext(), "购买成功!");
		updateBuyState(false, false);
		finish();
	}

	private void purchaseOnline(final String chapterId) {
		new BuyChaptersTask(SignleBuyActivity.this, book, chapterId) {

			@Override
			protected void onSuccess(PurchaseInfo p) throws Exception {
				if (p == null) {
					return;
				}
				PathUtil.setBuyFlagAuto(book.getBookID(), isAutoBuy());
				finishPurchase(getChapterId(), getChapterIndex());
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// Cancellation is swallowed with no message. A SystemException turns into the
				// recharge dialog for the task's pay amount. Any other exception goes to the
				// task's default handling.
				if (e instanceof OperationCanceledException) {

				} else if (e instanceof SystemException) {
					pendingChapterId = getChapterId();
					setBuyType(BuyType.signle_buy);
					setNeedPayCoin(getPayNum(), 1);
					showRechargeDialog();
				} else {
					super.onException(e);
				}
			}

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("处理中...");
				if (pendingView != null) {
					pendingView.setEnabled(false);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				if (pendingView != null) {
					pendingView.setEnabled(true);
				}
				closeProgressDialog();
			}

		}.execute();
	}

	@Override
	public void onBatchBuyClick(Chapter chapter) {
		startActivityForResult(OpenVipActivity.newSingleBuyChapterIntent(SignleBuyActivity.this, indexOfChapter(chapter), "单章购买"), 2);
	}

	@Override
	public void onBatchDownloadClick(Chapter chapter) {
		showBatchBuyPanel();
	}

	@Override
	public void onBuyClick(View v, Chapter chapter, Bundle data) {
		// Kept so purchaseOnline can disable this button while the purchase runs.
		pendingView = v;
		buyChapter(chapter);
	}

	@Override
	public void onPreviewClick(View v, CouponItem item) {
		if (item == null) {
			return;
		}
		if (!NetworkUtil.isAvailable(SignleBuyActivity.this)) {
			ToastUtils.show(this, "网络已断开,请设置网络");
			return;
		}
		setBatchBuyItem(item);
		batchBuy(item.getCount(), item.getStartIndex());
	}

	@Override
	public void onReadBuyClick(View v, Chapter chapter, Bundle data) {
		ToastUtils.show(SignleBuyActivity.this, "看广告，免章节费用");
	}

	@Override
	public void onGoldChanged(int amount) {
		SignleBuyActivity.this.startActivity(R1Activity.createIntent(SignleBuyActivity.this, this.getClass().getName()));
	}

	@Override
	public void onAutoBuyChanged(boolean autoBuy) {
		this.autoBuy = autoBuy;
		PathUtil.setBuyFlagAuto(book.getBookID(), autoBuy);
	}

	@Override
	public void onVipClick() {
		// After the account check succeeds, its result string is passed on to the invitation share
		// screen.
		new CheckAccountIsFormalUserTask(this) {

			@Override
			protected void onSuccess(String result) throws Exception {
				super.onSuccess(result);

				SignleBuyActivity.this.startActivity(TaskCenterInvitationShareActivityV2.createIntent(getContext(), result));
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageViewMap.clear();
	}

	/**
	 * Records the stats of the buy items on the current page. Any exception, such as a buy view
	 * not built yet, is only printed, so stats never block the flow.
	 */
	private void reportBuyItemStats() {
		try {
			for (StatRecord r : buyView.getCurView().getBuyItemViewStatRecordList()) {
				Analytics.addToDB(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChapterChanged(Chapter chapter) {
		if (chapter == null || book == null) {
			return;
		}

		reportPageView();
		if (!pageViewMap.containsKey(chapter.getId())) {
			PlatformHelper.trackEventWithParam("Read_Single_PV", "文字");
			pageViewMap.put(chapter.getId(), "-");
		}

		if (chapter.getCoin() <= 0) {
			finishWithIndex(indexOfChapter(chapter));
			return;
		}

		reportBuyItemStats();

		if (book.hasYouHui() && book.getBookTag() == 6 && chapter.getChapterIndex() <= book.getFreeChaperNum()) {
			finishWithIndex(indexOfChapter(chapter));
			return;
		}

		File cachedFile = new File(PathUtil.getOnlineBookFile(book.getBookID(), chapter.getId()));
		// The file counts as cached only if it is a regular file longer than 10 bytes; smaller
		// files are treated as absent.
		boolean hasCachedFile = cachedFile.exists() && cachedFile.isFile() && cachedFile.length() > 10;

		boolean hasBoughtBook = boughtMap != null && boughtMap.containsKey(chapter.getId()) ? true : false;

		if (hasCachedFile || hasBoughtBook) {
			finishWithIndex(indexOfChapter(chapter));
		}
	}

	/**
	 * Ends the screen with RESULT_OK and the given chapter position, the same contract that
	 * finishPurchase and onActivityResult use.
	 */
	private void finishWithIndex(int index) {
		Intent i = new Intent();
		i.putExtra("start_chapter_id_index", index);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Linear search by id, ignoring case. A null chapter, an unloaded list or no match all give 0,
	 * the first chapter.
	 */
	private int indexOfChapter(Chapter chapter) {
		if (chapter == null || chapters == null) {
			return 0;
		}
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getId().equalsIgnoreCase(chapter.getId())) {
				return i;
			}
		}
		return 0;
	}

	public HashMap<String, String> getBoughtMap() {
		return boughtMap;
	}

	private void loadBoughtMap() {
		// Loads the bought map in file mode. onFinally runs after success or failure, so the load
		// is counted even when the map stays null.
		new BuyedBooksTask(this, book.getBookID(), LoadMode.load_by_file) {
			@Override
			protected void onSuccess(HashMap<String, String> result) throws Exception {
				super.onSuccess(result);
				boughtMap = result;
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				loadCounter.incrementAndGet();
				if (loadCounter.get() >= loadCount) {
					refreshBuyView();
				}
			}
		}.execute();
	}

	/**
	 * Notifies the view only when it exists and both loads are counted. It then resets the counter
	 * to 0. For example, a count of 2 triggers the notify and returns to 0.
	 */
	private void refreshBuyView() {
		if (buyView != null && loadCounter.get() >= loadCount) {
			buyView.notifyBuyedMapChanged();
		}
		if (loadCounter.get() >= loadCount) {
			loadCounter.set(0);
		}
	}

	@Override
	public void executeEvent(final AppEvent appEvent) {
		super.executeEvent(appEvent);
		if (appEvent.getWhat() == SettingService.messageCodeE) {
			postRunOnUi(new UITask(this, appEvent) {

				@Override
				public void run() {
					try {
						SignleBuyActivity.this.reloadUserInfo(new String[] { "1" });
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					try {
						AppEvent event = (AppEvent) getData();
						if (event != null && SignleBuyActivity.this.acquireClickGuard(getClass().getName())) {
							final Map<?, ?> map = event.getExtra();
							if (map != null && map.containsKey("_gold_")) {
								final Book book = SignleBuyActivity.this.getBook();
								if (book != null) {
									final Map<String, String> fromMap = book.getFromMap();
									final String fromSource = book.getFromSource();
									final PurchaseRecord record = PurchaseRecord.createByRecharge3(SignleBuyActivity.this.getBook().getBookID(), fromSource, fromMap);
									record.setGold(Integer.parseInt((String) map.get("_gold_")));
									record.setMoney(Float.parseFloat((String) map.get("_money_")));
									Analytics.submit(record);
								}
							}
						}
						SignleBuyActivity.this.setupStatusBar();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			});
		}
	}
	

	@Override
	protected int buyChapters(int n) {
		return batchBuy(n, getCurrentChapterIndex());
	}
	
	@Override
	protected int batchBuy(final int count, final int startIndex) {
		// free or already bought chapters, downloaded without paying
		ArrayList<Chapter> needDownloadItems;
		List<Chapter> needPayList = null;
		if (this.chapters == null || this.chapters.size() == 0) {
			ToastUtils.show(this, "onLineChapterInfoList is empty");
			return 0;
		}
		needDownloadItems = new ArrayList<Chapter>();
		needPayList = new ArrayList<Chapter>();

		if (count == 0) {
			ToastUtils.show(this, "请选择章节");
			return 0;
		}

		setBuyType(BuyType.batch_buy);

		int i = this.chapters.size();
		// Requires 0 <= startIndex < chapters.size(), or get throws.
		final String chapterId = this.chapters.get(startIndex).getId();
		int neededCoins = 0;
		for (int j = startIndex; j < i; j++) {
			final Chapter chapter = this.chapters.get(j);
			if (chapter.getCoin() <= 0) {
				needDownloadItems.add(chapter);
			} else if (BookReadingActivityV2.isAdAllowed(chapter.getId())) {
				needDownloadItems.add(chapter);
			} else {
				needPayList.add(chapter);
				neededCoins += chapter.getCoin();
				if (needPayList.size() >= count) break;
			}
		}

		// With a book score of 0, only the download list is queued and returned; the paid chapters
		// gathered above are not bought.
		if (getBook().getBookScore() == 0) {
			if (needDownloadItems.size() > 0) {
				User user = PreferenceStore.getUserInfo();
				String userId = "";
				if (user != null) {
					userId = user.getUserID();
				}
				for (Chapter item : needDownloadItems) {
					ChapterDownloadTask.enqueueDownload(SignleBuyActivity.this, null, item, userId, getBook());
				}

				ToastUtils.show(SignleBuyActivity.this, "已加入到下载列表!");
			}

			return needDownloadItems.size();
		}
		
		int k = needPayList.size();
		// calculatePayNum turns the pay list and its coin sum into the amount that is charged and
		// compared with the balance.
		int payNum = calculatePayNum(needPayList, neededCoins, getBook());
		if (k > 0) {
			int userHaveFlow = 0;
			int userHaveCoupon = 0;

			User user = PreferenceStore.getUserInfo();
			if (user != null) {
				userHaveFlow = (int) user.getAndroidGoldNum();
				userHaveCoupon = user.getCoupon();
			}

			VipAccount vipAccount = PreferenceStore.getVipInfo();
			// The balance check is skipped only when the book is VIP and the stored VIP account
			// has free time above 0.
			boolean isVip = getBook().isVip() && vipAccount != null && vipAccount.getVipFreeTime() > 0;

			if (!isVip && userHaveFlow + userHaveCoupon < payNum) {
				setNeedPayCoin(payNum, 2);
				if (batchBuyPanel.getVisibility() == View.VISIBLE) {
					hideBatchBuyPanel();
				}
				showBatchRecharge(needPayList, neededCoins, getBook());
				return 0;
			}

			new PurchaseChaptersTask(this, book, needPayList, payNum) {
				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					showProgressDialog("处理中...");
				}
				@Override
				protected void onSuccess(Boolean result) throws Exception {
					super.onSuccess(result);
					// A false result ends quietly, without downloads, toast or result.
					if (!result) {
						return;
					}
					
					PathUtil.setBuyFlagAuto(book.getBookID(), isAutoBuy());

					User user = PreferenceStore.getUserInfo();
					String userId = "";
					if (user != null) {
						userId = user.getUserID();
					}

					// Queues every chapter of this task, using the application's default message
					// sender rather than this activity.
					for (Chapter chapterItem : getChapters()) {
						ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), null, chapterItem, userId, getBook());
					}

					String tip = isVipFree() ? "下载成功" : "购买成功!";
					refreshUserViews();
					hideBatchBuyPanel();
					
					ToastUtils.show(SupperApplication.getInstance(), tip);

					PathUtil.setBuyFlagAuto(book.getBookID(), isAutoBuy());

					final String buyType = isAutoBuy() ? "开启" : "关闭";
					StatRecord record = buildStat(ActionType.purchase, null, "自动购买_button")
							.addParamForAction("autoBuy", buyType);
					Analytics.addToDB(record);

					record = buildStat(ActionType.purchase, null, "金币消耗")
							.addParamForAction("gold", getPaidCoins());
					Analytics.addToDB(record);
					PlatformHelper.trackEventWithParam("Read_Single_Auto", buyType);
					PlatformHelper.trackEventWithParam("Read_Single_Purchase", getPaidCoins() + "");

					// Returns the chapter at the batch start to the caller, not the last chapter
					// bought.
					finishPurchase(chapterId, startIndex);
				}
				@Override
				protected void onException(Exception e) throws RuntimeException {
					if (e instanceof SystemException) {
						setNeedPayCoin(getStartIndex(), 2);
						showBatchRecharge(getChapters(), getStartIndex(), SignleBuyActivity.this.getBook());
					} else {
						super.onException(e);
					}
				}
				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					closeProgressDialog();
				}
			}.execute();
		}
		return k;
	}

	@Override
	public int getCurrentChapterIndex() {
		return selectedIndex;
	}

	@Override
	public Chapter getChapter(final int position) {
		return chapters.get(position);
	}
	
	@Override
	public Book getBook() {
		return this.book;
	}

	@Override
	public int getChapterCount() {
		return chapters == null ? 0 : chapters.size();
	}
	
	/**
	 * Every record carries the signle_buy page, the parent page, and book_id when a book is set.
	 * actionParams is serialized with Gson only when it is non-null.
	 */
	public StatRecord buildStat(ActionType actionType, Object actionParams, String target) {
		final StatRecord record = StatRecord.getNewInstance();
		record.setPage(PageId.signle_buy.name());
		record.setParentPage(getPageWithParams());
		record.addParamForPage(getExtraBehaviorData());
		if (actionParams != null) {
			record.setActionParams(JsonUtil.getGson().toJson(actionParams));
		}
		record.setAction(actionType.name());
		record.setTarget(target);
		return record;
	}
	
	@Override
	public Map<String, Object> getExtraBehaviorData() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (this.book != null) {
            map.put("book_id", this.book.getBookID());
        }
        return map;
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		setupStatusBar();
	}
	
	@Override
	protected void setupStatusBar() {
		if (isNavBarSupported(this)) {
			try {
				int uiFlag = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
							|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
							|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							|View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							;

				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					uiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					getWindow().getDecorView().setSystemUiVisibility(uiFlag);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same shape as buildStat, but the page is the banner advert and the target is fixed to
	 * "BANNER_button".
	 */
	private final StatRecord buildBannerStat(ActionType actionType, Object actionParams) {
		final StatRecord record = StatRecord.getNewInstance();
		record.setPage(PageId.mfyd_banner_advert.name());
		record.setParentPage(getPageWithParams());
		record.addParamForPage(getExtraBehaviorData());
		if (actionParams != null) {
			record.setActionParams(JsonUtil.getGson().toJson(actionParams));
		}
		record.setAction(actionType.name());
		record.setTarget("BANNER_button");
		return record;
	}

	private void reportPageView() {
		Analytics.addToDB(buildStat(ActionType.view, null, "页面"));
	}


	@Override
	protected void hideBottomRetry() {
		super.hideBottomRetry();
		final User user = PreferenceStore.getUserInfo();
		if(user != null) {
			if(buyView != null) {
				buyView.updateGoldNumberForBuyView((int) user.getAndroidGoldNum(), user.getCoupon());
			}
		}
		if (buyView != null) {
			try {
				buyView.notifyBuyedMapChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected int syncUserGold(String params) {
		hideBatchBuyPanel();
		User user = PreferenceStore.getUserInfo();
		if(user != null) {
			new CoinBalanceTask(this, user.getUserID()){
				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
					showProgressDialog("");
				}
				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					closeProgressDialog();
					if (batchBuyItem != null) {
						batchBuy(batchBuyItem.getCount(), batchBuyItem.getStartIndex());
					}
				}
			}.enableDelay().execute();
		}
		return 1;
	}
}
