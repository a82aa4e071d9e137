/*
 * Shows a purchase panel for the current chapter of a book and turns the user's choice into
 * listener callbacks. setBook supplies the book, the online chapter list and the map of offline
 * files; setChapterInfo then binds one chapter, finds the child views once, and refreshes
 * everything through updateUI. updateUI shows the name, price and balance, starts a
 * preview-content load, and calls fillData. fillData builds the batch options, prices each one
 * with abcd and bindValue, and selects "this chapter". setClickListener must come before the first
 * setChapterInfo, because initView attaches the listener-backed handlers only on its single run.
 */
package com.kk.core.signlebuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.holder.ToggleState2;

import app.recharge.RechargeConfig;
import app.recharge.RechargeReward;
import app.recharge.RewardDetail;
import app.recharge.VipDiscount;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.app.R;
import com.kk.activity.BatchDownloadActivity;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.R2aActivity;
import com.kk.activity.SignleBuyActivity;
import com.kk.adapter.BatchBuyItemAdapter;
import com.zalratec.model.AppConfig;
import com.zalratec.model.Book;
import com.zalratec.model.PurchaseOffer;
import com.zalratec.model.Chapter;
import com.zalratec.model.CouponItem;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.ChapterContentTask;
import com.app.task.LoadPayTypeTask;
import com.app.util.PlatformHelper;
import com.app.util.ImageLoaderUtil;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.widget.PreTextView;

import app.util.DensityUtil;
import app.util.ExceptionUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LinearLayout whose children come from an inflated layout and are found by id in initView. It
 * also listens for taps on the batch-buy grid, and onItemClick filters those taps by parent.
 */
public class BuyView extends LinearLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = "BuyView";
	/**
	 * Same text that updatePayLayout writes as a literal to btnBuy2 when the balance cannot cover
	 * the selected option.
	 */
	public static final String tips = "充值并购买";
	public static final String VIP_TIPS_TEXT_1 = "VIP免费读";
	private final String OPEN_VIP_TIPS_TEXT = "开通VIP免费阅读";
	TextView tvChapterName;
	TextView tvChapterPrice;
	TextView tvChapterPriceDiscount;
	TextView tvUserGoldNum;
	CheckBox cbAutoBuy;
	TextView loadingView;
	private BuyActionListener clickListener;
	PreTextView buyTipsView;
	View globalLoadingView;
	View allBuyViewLayout, payLayoutNew, preViewLayout;

	ScrollbarGridView batchBuyGridView;
	BatchBuyItemAdapter batchBuyItemAdapter;
	/**
	 * Option now selected in the grid. fillData sets it to the "this chapter" item and onItemClick
	 * replaces it. The buy button and updatePayLayout read it and do nothing while it is null.
	 */
	CouponItem curBatchBuyItem;
	TextView btnBuy2,  tvNewPrice, tvOldPrice,
	tvBuyChapterCount;
	TextView tvNeedPayDiscount;
	View layoutDiscount;
	//充值卡打折
	View v_layoutTimeDiscount;
	TextView v_layoutTimeDiscount_Title;
	TextView v_layoutTimeDiscount_Content;
	//充值卡赠送
	View v_layoutTotalAward;
	TextView v_layoutTotalAward_Title;
	TextView v_layoutTotalAward_Content;
	//免费读本书
	View v_layoutFreeRead;
	//自定义章节
	View v_layoutCustomBuy;
	TextView tvMaxNum;
	View cbLayout;
	/**
	 * 邀请函
	 */
	ImageView ivInviteView;
	/**
	 * 获取离线章节数的map
	 */
	Map<String, String> existFileMap = null;

	public void setClickListener(BuyActionListener clickListener) {
		this.clickListener = clickListener;
	}

	public BuyView(final Context context) {
		super(context);
	}

	public BuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call before setChapterInfo. fillData returns at once without a book, and the scans read the
	 * list and the map. A null map is replaced by an empty one so that containsKey can be called
	 * without a check.
	 */
	public void setBook(Book curBook, List<Chapter> onLineChapterInfoList,
			Map<String, String> existFileMap) {
		this.curBook = curBook;
		this.onLineChapterInfoList = onLineChapterInfoList;
		this.existFileMap = existFileMap;
		if (this.existFileMap == null) {
			this.existFileMap = new HashMap<String, String>();
		}
	}

	/**
	 * Runs only once, with tvChapterName as the done marker. The buy, auto-buy, custom, free-read
	 * and recharge handlers are attached only if clickListener is already set at that first call.
	 * Setting it later leaves those views without handlers.
	 */
	private void initView() {
		if (this.tvChapterName != null) {
			return;
		}

		v_layoutCustomBuy = findViewById(R.id.act_r2b_row_custom_buy_layout);
		v_layoutFreeRead = findViewById(R.id.act_r2b_row_free_read_this_book);
		v_layoutTimeDiscount = findViewById(R.id.act_r2b_row_take_recharge_discount);	
		v_layoutTimeDiscount_Title = (TextView) findViewById(R.id.act_r2b_row_take_recharge_discount_title);
		v_layoutTimeDiscount_Content = (TextView) findViewById(R.id.act_r2b_row_take_recharge_discount_content);
		v_layoutTotalAward = findViewById(R.id.act_r2b_row_take_recharge_total_award);
		v_layoutTotalAward_Title = (TextView) findViewById(R.id.act_r2b_row_take_recharge_total_award_title);
		v_layoutTotalAward_Content = (TextView) findViewById(R.id.act_r2b_row_take_recharge_total_award_content);
		tvMaxNum = (TextView)findViewById(R.id.act_r2b_row_custom_max_gold_num);

		payLayoutNew = findViewById(R.id.widget_buy_layout_new);
		tvNeedPayDiscount = (TextView) findViewById(R.id.widget_buy_last_discount_tv);
		layoutDiscount = findViewById(R.id.widget_buy_last_discount_layout);
		tvChapterName = (TextView) findViewById(R.id.widget_buy_view_chapter_name_tv);
		tvChapterPrice = (TextView) findViewById(R.id.widget_buy_view_price_tv);
		tvChapterPriceDiscount = (TextView) findViewById(R.id.widget_buy_view_price_tv_discount);
		tvUserGoldNum = (TextView) findViewById(R.id.widget_buy_view_coin_tv);
		cbAutoBuy = (CheckBox) findViewById(R.id.widget_buy_view_auto_check_box);
		cbLayout = findViewById(R.id.widget_buy_view_auto_cb_layout);
		
		loadingView = (TextView) findViewById(R.id.widget_buy_view_buy_tips_tv_msg);
		buyTipsView = (PreTextView) findViewById(R.id.widget_buy_view_buy_tips_tv);
		// Tapping the hint retries the preview load. loadChapterContent returns while a task is
		// running, so repeated taps do not start parallel loads.
		loadingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果没在加载，那么可以启动加载
				loadChapterContent();
			}
		});

		globalLoadingView = findViewById(R.id.widget_buy_view_progress_loading);
		allBuyViewLayout = findViewById(R.id.widget_buy_view_buy_layout);
		preViewLayout = findViewById(R.id.widget_buy_view_preview_layout);

		batchBuyGridView = (ScrollbarGridView) findViewById(R.id.widget_buy_recharge_grid_view);
		batchBuyItemAdapter = new BatchBuyItemAdapter(getContext());
		batchBuyGridView.setAdapter(batchBuyItemAdapter);

		btnBuy2 = (TextView) findViewById(R.id.widget_buy_view_chapter_btn_v2_new);
		tvNewPrice = (TextView) findViewById(R.id.widget_buy_pay_need_new_tv);
		tvOldPrice = (TextView) findViewById(R.id.widget_buy_pay_need_old_tv);
		tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tvBuyChapterCount = (TextView) findViewById(R.id.widget_buy_view_price_buy_chapter_count);

		if (clickListener != null) {
			this.btnBuy2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button label is logged with each event, so clicks on the plain-buy label
					// and the recharge-and-buy label set by updatePayLayout can be told apart.
					PlatformHelper.trackEventWithParam("Read_Single_Click",
							btnBuy2.getText().toString()
									+ PlatformHelper.getBookTypeSuffix(curBook));
					Analytics.addToDB(getMySR(ActionType.click, null, "购买_button")
							.addParamForAction("title", btnBuy2.getText()));
					PlatformHelper.trackEventWithParam("Read_Single_Pur_Click",
							btnBuy2.getText().toString());
					// curBatchBuyItem stays null when fillData returned early for a missing book.
					// The click is then only logged.
					if (curBatchBuyItem != null) {
						clickListener.onPreviewClick(v, curBatchBuyItem);
					}
				}
			});

			//添加按钮事件
			cbAutoBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					clickListener.onAutoBuyChanged(isChecked);
				}
			});
			
			//自定义
			v_layoutCustomBuy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Looks up the chapter by chapterIndex in the online list rather than using
					// chapterInfo. It acts only when the list is non-empty and the host is
					// SignleBuyActivity. The request code is passed through unchanged.
					int selIndex = getSelIndex();
					Chapter content = getOnLineChapterInfoBySelIndex(selIndex);
					
					Context context = getContext();
					
					if(content != null && context instanceof SignleBuyActivity){
						Analytics.addToDB(getMySR(ActionType.click, null, "自定义章节_button"));
						SignleBuyActivity buyActivity = ((SignleBuyActivity) context);
						Intent batchDownloadActivityIntent = BatchDownloadActivity
								.createIntentById(context, curBook, content.getId());
						buyActivity.startActivityForResult(batchDownloadActivityIntent, 41393);
						buyActivity.onStartBatchDownload();
					}
				}
			});
			
			//免费读本书
			v_layoutFreeRead.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.addToDB(getMySR(ActionType.click, null, "免费读本书_button"));
					// Hands the chapter set by setChapterInfo to the listener, which may be null
					// if no chapter has been bound.
					clickListener.onBatchBuyClick(getChapterInfo());
				}
			});
			
			//充值卡打折
			v_layoutTimeDiscount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.addToDB(getMySR(ActionType.click, null, "限时充值折扣_button"));
					clickListener.onGoldChanged(1);
				}
			});
			
			//充值卡赠送
			v_layoutTotalAward.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.addToDB(getMySR(ActionType.click, null, "领取累计充值奖励_button"));
					clickListener.onGoldChanged(2);
				}
			});
		}

		ivInviteView = (ImageView) findViewById(R.id.cs_invite_banner_iv);
		if (ivInviteView != null) {
			ivInviteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (curBook != null) {
						// 埋点
						Analytics.addToDB(getBannerSR(ActionType.click, null));
						BatchDownloadActivity.startInvitationActivity(
								ivInviteView.getContext(),
								curBook.getBookTitle(), curBook.getBookID());
					}
				}
			});

			
			// Posted so it runs after layout, when getWidth is measured. An example of the height:
			// a width of 1080 gives round(1080*120/990f) = round(130.9) = 131. The result is also
			// cached for getInvite_view_height.
			ivInviteView.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						// 使Banner图的尺寸宽高比不变（990x120）
						int currentViewWidth = ivInviteView.getWidth();
						if (currentViewWidth > 0) {
							
							int currentViewHeight = Math.round(currentViewWidth*120/990f);
							invite_view_height=currentViewHeight;
							LayoutUtil.setLayoutParamsByPX(ivInviteView, currentViewWidth, currentViewHeight);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The banner is shown only when the config supplies a non-empty image via getA22.
			// Otherwise it is GONE, and getInvite_view_height then reports 0.
			AppConfig config = PreferenceStore.getUmengConfig();
			String imgResult = null;
			if (config != null) {
				imgResult = config.getA22();
			}

			if (StringUtils.isNotEmptyV2(imgResult)) {
				ImageLoaderUtil.displayPublisherImage(imgResult, ivInviteView, R.drawable.ic_bk_04);
				ivInviteView.setVisibility(View.VISIBLE);
			}else {
				ivInviteView.setVisibility(View.GONE);
			}
			
		}
	}

	public Chapter getChapterInfo() {
		return this.chapterInfo;
	}

	
	private int chapterIndex;
	private Chapter chapterInfo;
	private Book curBook;
	List<Chapter> onLineChapterInfoList;

	/**
	 * Clears srList first, so the collected view records belong only to this chapter. The
	 * buy-button view record is built after updateUI, so it carries the label that updatePayLayout
	 * set for the default selection.
	 */
	public void setChapterInfo(Chapter chapterInfo, int chapterIndex) {
		
		this.srList.clear();
		
		this.chapterInfo = chapterInfo;
		this.chapterIndex = chapterIndex;
		initView();
		updateUI();
		
		StatRecord sr = this.getMySR(ActionType.view, null, "购买_button").addParamForAction("title", btnBuy2.getText());
		PlatformHelper.trackEventWithParam("Read_Single_Pur_PV",
				btnBuy2.getText().toString());
		if (chapterInfo != null) {
			sr.addParamForAction("chapterName", chapterInfo.getName());
		}
		this.srList.add(sr);
		
	}
	/**
	 * 在文本后追加VIP提示，并设置颜色和字号
	 */
	public static void setStyleText(boolean add, TextView widget, Book book) {
		if (book == null) {
			return;
		}
		if (!add) {
			return;
		}
		String str = "";
		if (book.isVip()) { // 会员书籍
			str = " （VIP专享）";
		} else if (book.hasYouHui() && book.getBookTag() != 4) { // 优惠书籍
			str = "  ";
		} else {
			str = " （VIP专享8折优惠）";
		}
		String text = widget.getText().toString();
		text += str;
		SpannableStringBuilder styledText = new SpannableStringBuilder(text);
		styledText.setSpan(new ForegroundColorSpan(0xFFF7A437),
				text.length() - str.length(), text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new RelativeSizeSpan(0.8f),
				text.length() - str.length(), text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		widget.setText(styledText);
	}

	/**
	 * Needs initView to have run and chapterInfo to be non-null, since it dereferences both
	 * without checks. Setting the checkbox fires its listener whenever the state actually changes,
	 * which forwards onAutoBuyChanged to the click listener.
	 */
	public void updateUI() {

		tvChapterName.setText(chapterInfo.getName());

		// A book-level discount price replaces the chapter's own coin price. updatePayLayout later
		// overwrites this text with the selected option's old price.
		int needCoin = chapterInfo.getCoin();
		if (curBook != null) {
			if (curBook != null && curBook.hasDiscount()) {
				needCoin = this.curBook.getDiscountGoldNum();
			}
		}
		tvChapterPrice.setText(needCoin + "金币");

		List<Chapter> temp = new ArrayList<Chapter>();
		temp.add(chapterInfo);
		R2aActivity.calculatePayNum(temp, needCoin, this.curBook);

		// 自动购买
		cbAutoBuy.setChecked(SignleBuyActivity.isAutoBuy());

		// 去加载预览内容
		loadChapterContent();

		int userGoldNum = 0;
		int userCoupon = 0;
		User userInfo = PreferenceStore.getUserInfo();
		if (userInfo != null) {
			// The gold balance is rounded to a whole number before display and before comparison.
			userGoldNum = Math.round(userInfo.getAndroidGoldNum());
			userCoupon = userInfo.getCoupon();
		}

		String msg = "余额：" + userGoldNum + "  金币 + " + userCoupon
				+ "  代金券";
		tvUserGoldNum.setText(msg);
		
		// Runs only when hosted in SignleBuyActivity. Any exception here is printed, and fillData
		// still runs afterwards.
		try{
			if(getContext() instanceof SignleBuyActivity){
				SignleBuyActivity act = (SignleBuyActivity) getContext();
				
				File file = new File(PathUtil.getOnlineBookFile(curBook.getBookID(),
						chapterInfo.getId()));
				
				// A chapter file counts as present only if it is a regular file longer than 10
				// bytes. The loading and preview areas are shown only when the chapter is neither
				// on disk nor in the activity's bought map.
				boolean exist = file.exists() && file.isFile() && file.length() > 10;
				
				boolean cached = act.getBoughtMap() != null && act.getBoughtMap().containsKey(chapterInfo.getId());
				
				if (!exist && !cached) {
					globalLoadingView.setVisibility(View.VISIBLE);
					preViewLayout.setVisibility(View.VISIBLE);
				} else {
					globalLoadingView.setVisibility(View.GONE);
					preViewLayout.setVisibility(View.GONE);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		fillData();
	}

	/**
	 * 更新用户余额
	 * 
	 * @param userGoldNum
	 *            用户金币数目
	 * @param userCoupon
	 *            用户代金券数目
	 */
	void updateUserGoldNubmer(int userGoldNum, int userCoupon) {
		if (tvUserGoldNum != null && chapterInfo != null) {
			String msg = "";
			msg += " + " + userCoupon
					+ "  代金券";
			tvUserGoldNum.setText("余额：" + userGoldNum + " 金币" + msg);
		}
	}

	/**
	 * The isLoading guard covers only the span from onPreExecute to onFinally, since both the set
	 * and the clear happen inside the task. onSuccess routes through showContent, which calls the
	 * superclass onSuccess itself.
	 */
	private void loadChapterContent() {
		if (isLoading) {
			return;
		}

		ChapterContentTask task = new ChapterContentTask(chapterInfo.getId()) {

			@Override
			protected void onSuccess(Object result) {
				showContent((String) result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Logger.e(TAG, "onPreExecute(" + getChapterId() + ")");
				isLoading = true;
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
					loadingView.setText("加载中...");
				}
				if (buyTipsView != null) {
					buyTipsView.setText("加载中...", chapterInfo.getName());
				}
			}

			protected void showContent(String result) {
				super.onSuccess(result);
				Logger.e(TAG, "onSuccess(" + getChapterId() + "),result="
						+ result);
				if (buyTipsView != null) {
					buyTipsView.setText(result, chapterInfo.getName());
				}
			}

			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				Logger.e(TAG, "onException(" + getChapterId() + "),error="
						+ ExceptionUtil.getStackTrace(exception));

				if (buyTipsView != null) {
					buyTipsView.setText("章节预览内容加载失败!", chapterInfo.getName());
				}

			}

			@Override
			protected void onFinally() {
				super.onFinally();
				Logger.e(TAG, "onFinally(" + getChapterId() + ")");

				// Replaces the loading placeholder only when no success or failure text has been
				// written over it.
				if (buyTipsView != null && "加载中...".equals(buyTipsView.getText())) {
					buyTipsView.setText("加载完毕", chapterInfo.getName());
				}

				if (loadingView != null) {
					// When the task reports isFromCache, the retry hint is hidden. Otherwise it
					// stays visible with the failure text, and tapping it reloads through the
					// handler set in initView.
					if (isFromCache()) {
						loadingView.setVisibility(View.GONE);
						loadingView.setText("点击重新加载");
					} else {
						loadingView.setVisibility(View.VISIBLE);
						loadingView.setText("加载失败,点击重新加载");
					}
				}
				isLoading = false;
			}

		};
		task.execute();
	}

	public boolean isLoading() {
		return isLoading;
	}

	boolean isLoading = false;

	private int getSelIndex() {
		return this.chapterIndex;
	}

	private int getChapterListSize() {
		return this.onLineChapterInfoList != null ? this.onLineChapterInfoList.size() : 0;
	}

	/**
	 * Returns null for a null or empty list. Otherwise callers must pass an index in 0..size-1.
	 * The loops in fillData and abcd keep within that range.
	 */
	private Chapter getOnLineChapterInfoBySelIndex(int selIndex) {
		return this.onLineChapterInfoList != null && this.onLineChapterInfoList.size() != 0 ? this.onLineChapterInfoList
				.get(selIndex) : null;
	}
	
	private int invite_view_height = 0;
	
	private final int layout_height = 422;
	
/**
 * 1、从当前章节向后查找第一个需要购买的章节，后面章节都在离线缓存中时不添加批量购买选项
 * 2、批量购买选项为后20、50、100章，不足3项时添加剩余章节，最前面添加“本章”
 */
	private void fillData() {
		if(curBook == null){
			return;
		}
		if(batchBuyItemAdapter == null){
			batchBuyItemAdapter = new BatchBuyItemAdapter(getContext());
		}
		batchBuyItemAdapter.clearItems();

		ToggleState2 toState;
		CouponItem couponItem;

		int selIndex = getSelIndex();

		int selectNum = 0;

		int maxSize = getChapterListSize();
		
		//1、遍历后面的章节，找到第一个需要购买的章节
		int tempIndex = selIndex;
		// For a free book (score 0 or less), any chapter not held offline stops the scan. For a
		// paid book, the scan stops only at a chapter that costs coins, is not ad-allowed and is
		// not offline.
		boolean isFree = curBook != null && curBook.getBookScore() <= 0;
		while (tempIndex < maxSize) {
			Chapter tempChapter = getOnLineChapterInfoBySelIndex(tempIndex);
			if(tempChapter == null){
				tempIndex ++;
				continue;
			}
			String fileName = tempChapter.getId() + ".dat";
			if(isFree){
				// 不在离线缓存中
				if(!existFileMap.containsKey(fileName)){
					break;
				}
			}else{
				//免费章节不需要购买
				if(tempChapter.getCoin() > 0 ){
					
					if(!BookReadingActivityV2.isAdAllowed(tempChapter.getId())){
						// 不在离线缓存中
						if(!existFileMap.containsKey(fileName)){
							break;
						}
					}
				}
			}
			tempIndex ++;
		}
		// Reaching the end of the list means nothing after the current chapter needs buying. In
		// that case only the custom result is computed, and no batch options are added.
		if (tempIndex >= maxSize) {
			tempIndex = -1;
		}
		// 表示所有后面章节都已经在离线缓存中
		if (tempIndex == -1) {
			calcCustomResult();
		} else { // 有后面章节没有购买
			Book curBook = this.curBook;
			if (curBook != null && !curBook.notBatchBuy()) { // 可批量购买：20，50，100，剩余

				// tempNum counts the chapters after the first one to buy. For example, with 120
				// chapters and tempIndex 30: lastIndex is 119 and tempNum is 89. The options are
				// then 20 and 50, plus a remaining option of 90 (only 2 items exist), followed by
				// the current chapter at position 0, giving four columns.
				int tempLastIndex = getChapterListSize() - 1;
				int tempNum = tempLastIndex - tempIndex;

				// 20本
				selectNum = 20;
				if (tempNum >= selectNum) {
					toState = new ToggleState2(false);
					couponItem = new CouponItem("后" + selectNum + getUnitByBook(),
							selectNum, tempIndex);
					batchBuyItemAdapter.addItem(couponItem, toState);
					bindValue(
							couponItem,
							abcd(selectNum, tempIndex, tempLastIndex),
							curBook);
					// The 20-chapter option always ends with an empty coupon text, whatever
					// bindValue computed.
					couponItem.setCouponText("");
				}

				// 50本
				selectNum = 50;
				if (tempNum >= selectNum) {
					toState = new ToggleState2(false);
					couponItem = new CouponItem("后" + selectNum + getUnitByBook(),
							selectNum, tempIndex);
					batchBuyItemAdapter.addItem(couponItem, toState);
					bindValue(
							couponItem,
							abcd(selectNum, tempIndex, tempLastIndex),
							curBook);
				}

				// 100本
				selectNum = 100;
				if (tempNum >= selectNum) {
					VipAccount vipAccount = PreferenceStore.getVipInfo();
					// The 100-chapter option is expanded unless the book is VIP and the user has
					// VIP free time left, or the book score is exactly 0.
					boolean canRead = (curBook.isVip() && (vipAccount != null && vipAccount
							.getVipFreeTime() > 0));
					toState = new ToggleState2(false);
					if (canRead || this.curBook.getBookScore() == 0) {
						toState.setExpanded(false);
					} else {
						toState.setExpanded(true);
					}
					couponItem = new CouponItem("后" + selectNum + getUnitByBook(),
							selectNum, tempIndex);
					batchBuyItemAdapter.addItem(couponItem, toState);
					bindValue(
							couponItem,
							abcd(selectNum, tempIndex, tempLastIndex),
							curBook);
				}
				
				// 剩余
				selectNum = tempNum + 1;
				// The remaining option is added only while fewer than three options exist, so it
				// is skipped once 20, 50 and 100 are all present.
				if (selectNum > 0 && batchBuyItemAdapter.getCount() < 3) {
					toState = new ToggleState2(false);
					couponItem = new CouponItem("后" + selectNum + getUnitByBook(),
							selectNum, tempIndex);
					batchBuyItemAdapter.addItem(couponItem, toState);
					bindValue(
							couponItem,
							abcd(selectNum, tempIndex, tempLastIndex),
							curBook);
				}

				calcCustomResult();
			}

		}

		// 添加本章
		selectNum = 1;
		// Starts checked, is inserted at position 0 and becomes the selection, so every fillData
		// resets the choice to it. abcd skips free, ad-allowed and offline chapters, so this
		// prices the first payable chapter from selIndex onward, and the price is 0 if there is
		// none.
		toState = new ToggleState2(true);
		couponItem = new CouponItem("本" + getUnitByBook(), selectNum,
				selIndex);
		batchBuyItemAdapter.addItem(0, couponItem, toState);
		bindValue(couponItem,
				abcd(selectNum, selIndex, getChapterListSize() - 1),
				curBook);
		curBatchBuyItem = couponItem;
		
		//免费读本书
		if(curBook.isVip() && curBook.getBookScore() > 0 ){
			VipAccount vipAccount = PreferenceStore.getVipInfo();
			boolean canRead = (vipAccount != null && vipAccount
					.getVipFreeTime() > 0);
			if(canRead){
				v_layoutFreeRead.setVisibility(View.GONE);
			}else{
				v_layoutFreeRead.setVisibility(View.VISIBLE);
			}
		}else{
			v_layoutFreeRead.setVisibility(View.GONE);
		}


		// The adapter is set again and the column count equals the item count, so all options sit
		// in one row.
		batchBuyGridView.setAdapter(batchBuyItemAdapter);
		this.batchBuyItemAdapter.notifyDataSetChanged();
		batchBuyGridView.setOnItemClickListener(this);

		// 初次绘制时调用一下
		updatePayLayout();

		// One view record per option is collected for the caller, labelled with the option text.
		for (int i = 0; i < batchBuyItemAdapter.getCount(); i++) {
			CouponItem data = batchBuyItemAdapter.getItem(i).getData();
			srList.add(this.getMySR(ActionType.view, null, "购买章节数_item").addParamForAction("itemName", data.getText()));
			PlatformHelper.trackEventWithParam("Read_Single_Item_PV",
					data.getText());
		}
		
		// A null pending config makes onPayTypeLoadSuccess return at once, leaving the recharge
		// rows as they were.
		RechargeConfig config = LoadPayTypeTask.pendingPayTypes.get();
		this.onPayTypeLoadSuccess(config, null);
		
		batchBuyGridView.setNumColumns(batchBuyItemAdapter.getCount());

		buyTipsView.reDrawCanvas();
		
		// 自定义章节
		if(customItemResult != null){
			tvMaxNum.setText(customItemResult.getCoupon() + "");
		}
		
		// Runs after onPayTypeLoadSuccess, so these records reflect the row visibility that was
		// just set.
		srList.add(this.getMySR(ActionType.view, null, "自定义章节_button"));
		//免费读本书
		if(v_layoutFreeRead.getVisibility() == View.VISIBLE){
			srList.add(this.getMySR(ActionType.view, null, "免费读本书_button"));
		}
		//充值卡打折
		if(v_layoutTimeDiscount.getVisibility() == View.VISIBLE){
			srList.add(this.getMySR(ActionType.view, null, "限时充值折扣_button"));
		}
		//充值卡赠送
		if(v_layoutTotalAward.getVisibility() == View.VISIBLE){
			srList.add(this.getMySR(ActionType.view, null, "领取累计充值奖励_button"));
		}
		
	}
	
	/**
	 * View records waiting for the caller, cleared in setChapterInfo. Click records skip this list
	 * and go straight to Analytics.addToDB.
	 */
	private final List<StatRecord> srList = new ArrayList<>();
	
	public List<StatRecord> getBuyItemViewStatRecordList(){
		return this.srList;
	}

	/**
	 * The coupon text is blank for a VIP book when the user has VIP free time; otherwise it is the
	 * saved-coin amount when positive. The discount is scaled by 10: 0.8 becomes 8 and shows as a
	 * whole number, while 0.85 becomes 8.5 and keeps its decimal. A zero or negative discount
	 * gives an empty text.
	 */
	public static void bindValue(CouponItem couponItem, PriceResult preResult,
			Book curBook) {
		if (couponItem == null || preResult == null) {
			return;
		}

		couponItem.setNewPrice(preResult.getNewPrice());
		couponItem.setOldPrice(preResult.getOldPrice());

		boolean canRead = false;
		VipAccount vip = PreferenceStore.getVipInfo();
		if (vip != null && vip.getVipFreeTime() > 0) {
			canRead = true;
		}

		if (curBook != null && curBook.isVip() && canRead) {
			couponItem.setCouponText("");
		} else {
			if (preResult.getCoupon() > 0) {
				couponItem.setCouponText(String.valueOf(preResult.getCoupon()));

			} else {
				couponItem.setCouponText("");
			}
		}

		float discount = preResult.getDiscount() * 10;
		if (discount > 0) {
			int discountInt = (int) (discount + 0.5f);
			String discountStr = "";
			if (discount == discountInt) {
				discountStr = discountInt + "";
			} else {
				discountStr = discount + "" ;
			}

			discountStr += "折";
			// The VIP suffix is added only for exactly 8 when the user has VIP free time.
			if (discount == 8 && canRead) {
				discountStr += "(VIP专享)";
			}
			couponItem.setDiscountText(discountStr);
		} else {
			couponItem.setDiscountText("");
		}

	}
	
	/**
	 * 获取章节的花费结果
	 * @param selectNum 需要购买的章节数量
	 * @param selIndex 开始章节索引
	 * @param lastIndex 结束章节索引
	 * @return PriceResult
	 */
	private PriceResult abcd(int selectNum, int selIndex,
			int lastIndex) {
		List<Chapter> tempChapterList = new ArrayList<Chapter>();
		int chapterTotalPrice = 0;
		Chapter chapter = null;
		for (int i = selIndex; i <= lastIndex; i++) {
			chapter = getOnLineChapterInfoBySelIndex(i);
			if(chapter == null){
				continue;
			}
			
			//忽略免费章节
			if (chapter.getCoin() <= 0 || BookReadingActivityV2.isAdAllowed(chapter.getId())) {
				continue;
			}
			String fileName = chapter.getId() + ".dat";
			//本地不存在该文件，应该纳入计算
			if(!this.existFileMap.containsKey(fileName)){
				tempChapterList.add(chapter);
				chapterTotalPrice += chapter.getCoin();
				if (tempChapterList.size() >= selectNum) {
					break;
				}
			}
		}
		PriceResult result = null;
		PurchaseOffer buyInfo = R2aActivity.createBuyInfo(tempChapterList, chapterTotalPrice, curBook);
		int newPrice = buyInfo.getPayNum();
		result = new PriceResult();
		result.setCoupon(chapterTotalPrice - newPrice);
		result.setNewPrice(newPrice);
		result.setOldPrice(chapterTotalPrice);
		result.setDiscount(buyInfo.getDiscount());
		return result;
	}

	/**
	 * Without a book the unit is empty, so labels read like "后20".
	 */
	private String getUnitByBook() {
		if (this.curBook != null) {
			return this.curBook.getUnit1();
		}
		return "";
	}

	/**
	 * Plain holder for an option's price. coupon is the saved amount: old price minus new price.
	 */
	public static class PriceResult implements Serializable {
		private static final long serialVersionUID = 1L;
		private int newPrice;
		private int oldPrice;
		private float discount;
		private int coupon;

		public int getNewPrice() {
			return newPrice;
		}

		public void setNewPrice(int newPrice) {
			this.newPrice = newPrice;
		}

		public int getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(int oldPrice) {
			this.oldPrice = oldPrice;
		}

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
		}

		public int getCoupon() {
			return coupon;
		}

		public void setCoupon(int coupon) {
			this.coupon = coupon;
		}

	}

	/*
	 * 批量购买选项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == batchBuyGridView) {
			CouponItem data = (CouponItem) batchBuyItemAdapter.getItem(position).getData();
			
			if(data == null){
				return;
			}
			
			Analytics.addToDB(getMySR(ActionType.click, null, "购买章节数_item").addParamForAction("itemName", data.getText()));
			PlatformHelper.trackEventWithParam("Read_Single_Item_Click",
					data.getText());
			
			curBatchBuyItem = data;

			int childCount = batchBuyItemAdapter.getCount();
			ToggleState2 state = null;
			for (int index = 0; index < childCount; index++) {
				state = batchBuyItemAdapter.getItem(index).getState();
				if (index == position) {
					state.setChecked(true);
				} else {
					state.setChecked(false);
				}
			}
			this.batchBuyItemAdapter.notifyDataSetChanged();
			this.updatePayLayout();
		}
	}

	/**
	 * The old price, struck through by the paint flag set in initView, is visible only when the
	 * new price is lower. The label switches to recharge-and-buy when the new price is positive
	 * and gold plus coupons falls short. For example, a price of 160 with 100 gold and 50 coupons
	 * gives 150, so the recharge label is shown.
	 */
	private void updatePayLayout() {
		
		if(curBatchBuyItem == null){
			return;
		}
		
		// 花费两处都要赋值
		tvChapterPrice.setText(curBatchBuyItem.getOldPrice() + "金币");

		int newPrice = curBatchBuyItem.getNewPrice();
		int oldPrice = curBatchBuyItem.getOldPrice();
		// 金额
		if (newPrice < oldPrice) {
			tvOldPrice.setVisibility(View.VISIBLE);
		} else {
			tvOldPrice.setVisibility(View.GONE);
		}
		tvNewPrice.setText(String.valueOf(newPrice));
		tvOldPrice.setText(oldPrice + "金币");
		tvBuyChapterCount.setText("(" + curBatchBuyItem.getText() + ")");

		int userGoldNum = 0;
		int userCoupon = 0;

		User userInfo = PreferenceStore.getUserInfo();
		if (userInfo != null) {
			userGoldNum = Math.round(userInfo.getAndroidGoldNum());
			userCoupon = userInfo.getCoupon();
		}

		if (curBatchBuyItem.getNewPrice() > 0
				&& userGoldNum + userCoupon < curBatchBuyItem.getNewPrice()) {
			btnBuy2.setText("充值并购买");
		} else {
			btnBuy2.setText("购买");
		}

		String discountStr = curBatchBuyItem.getDiscountText();
		if (StringUtils.isNotEmptyV2(discountStr)) {
			tvNeedPayDiscount.setText(discountStr);
			layoutDiscount.setVisibility(View.VISIBLE);
		} else {
			tvNeedPayDiscount.setText("");
			layoutDiscount.setVisibility(View.GONE);
		}
		

	}
	
	/**
	 * The parent page and extra page data are added only when hosted in SignleBuyActivity. Params,
	 * when non-null, are serialised to JSON with Gson.
	 */
	private final StatRecord getMySR(final ActionType action, final Object params, final String target){
		StatRecord sr = StatRecord.getNewInstance();
		sr.setPage(PageId.signle_buy.name());
		
		if (getContext() instanceof SignleBuyActivity) {
			SignleBuyActivity basePage = (SignleBuyActivity) getContext();
			sr.setParentPage(basePage.getPageWithParams());
			sr.addParamForPage(basePage.getExtraBehaviorData());
		}

		if (params != null) {
			sr.setActionParams(JsonUtil.getGson().toJson(params));
		}

		sr.setAction(action.name());
		sr.setTarget(target);

		return sr;
	}
	
	/**
	 * Same as getMySR but for the banner page with a fixed target. Outside SignleBuyActivity it
	 * adds book_id instead, when a book is set.
	 */
	private final StatRecord getBannerSR(final ActionType action,
			final Object params) {
		StatRecord sr = StatRecord.getNewInstance();
		sr.setPage(PageId.mfyd_banner_advert.name());

		if (getContext() instanceof SignleBuyActivity) {
			SignleBuyActivity basePage = (SignleBuyActivity) getContext();
			sr.setParentPage(basePage.getPageWithParams());
			sr.addParamForPage(basePage.getExtraBehaviorData());
		} else {
			if (curBook != null) {
				sr.addParamForPage("book_id", curBook.getBookID());
			}
		}

		if (params != null) {
			sr.setActionParams(JsonUtil.getGson().toJson(params));
		}

		sr.setAction(action.name());
		sr.setTarget("BANNER_button");

		return sr;
	}

	/**
	 * Returns 0 unless the banner exists and is visible. It prefers the measured height, which it
	 * also caches, then the cached value, then 40dp.
	 */
	private int getInvite_view_height() {
		
		if(ivInviteView != null && ivInviteView.getVisibility() == View.VISIBLE ){
			int height = ivInviteView.getHeight();
			if(height > 0){
				this.invite_view_height = height;
				return height;
			}
			//缓存高度
			if(this.invite_view_height > 0){
				return this.invite_view_height;
			}
			try {
				this.invite_view_height = DensityUtil.dip2px(getContext(), 40f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this.invite_view_height;
		}
		
		return 0;
	}
	
	/**
	 * 充值数据加载完毕
	 */
	protected void onPayTypeLoadSuccess(RechargeConfig data, Bundle bundle) {
		if (data == null) {
			return;
		}
		VipDiscount discount = data.getDiscount();
		RewardDetail rewardDetail = data.getRewardDetail();
		/* 充值卡的赠送和打折不能同时存在,打折优先显示
		 */
		if (discount != null && discount.isValid()) {
			//打折卡
			v_layoutTimeDiscount.setVisibility(View.VISIBLE);
			if (rewardDetail != null) {
				v_layoutTimeDiscount_Title.setText(rewardDetail.getRewardDesc());
			}
			v_layoutTimeDiscount_Content.setText(discount.getDiscount() / 10 + "折");
		} else {
			v_layoutTimeDiscount.setVisibility(View.GONE);
			RechargeReward preReward = null;
			if (rewardDetail != null) {
				List<RechargeReward> list = rewardDetail.getRewardConfigs();
				for (int i = 0; i< list.size(); i++) {
					RechargeReward temp = list.get(i);
					if(temp.getRechargeStatus() == 0){//找到未充值的
						preReward = temp;
						break;
					}
				}
			}
			if (preReward != null) {
				//累计充值
				v_layoutTotalAward.setVisibility(View.VISIBLE);
				v_layoutTotalAward_Title.setText(preReward.getRewardDesc());
				String rewardDetails = preReward.getRewardDetails();
				// Falls back to the reward amount followed by its type description when the detail
				// text is empty.
				if(StringUtils.isEmptyV2(rewardDetails)){
					rewardDetails = preReward.getRewardNum() + preReward.getRewardTypeDesc();
				}
				v_layoutTotalAward_Content.setText(rewardDetails);
			} else {
				v_layoutTotalAward.setVisibility(View.GONE);
			}
		}
	}

	// 自定义章节最多章节数量
	PriceResult customItemResult = null;
	
	/**
	 * Computed lazily and only once. Passing the list size as selectNum means the cap never stops
	 * the walk before the last chapter.
	 */
	private void calcCustomResult(){
		if (customItemResult == null) {
			customItemResult = abcd(
					getChapterListSize(), 0,
					getChapterListSize() - 1);
		}	
	}
	
}
