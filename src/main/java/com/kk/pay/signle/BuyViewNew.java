/*
 * Builds the single-chapter purchase panel. Once setBook and setChapterInfo supply the book, its
 * online chapter list, the downloaded-file map and the selected chapter, it finds its child views
 * lazily and fills in the price and the user's gold and coupon balance. It then starts a
 * preview-content load and rebuilds a one-row grid of purchase options. fillData finds the first
 * chapter at or after the selection that still needs paying, offers bundles from there unless the
 * book disallows batch buying, and prices each option with abcd, which sums unbought paid chapters
 * and asks R2aActivity for the payable amount. The selected grid item (curBatchBuyItem) drives
 * updatePayLayout and is handed to the BuyActionListener on buy taps. Listeners are wired only on
 * the first initView, so setClickListener has to run before the first setChapterInfo.
 */
package com.kk.pay.signle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.kk.activity.SignlePurchaseActivity;
import com.kk.adapter.BatchBuyItemAdapter;
import com.kk.core.signlebuy.BuyActionListener;
import com.zalratec.model.Chapter;
import com.zalratec.model.PurchaseOffer;
import com.zalratec.model.AppConfig;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.zalratec.model.CouponItem;
import com.zalratec.model.Book;
import com.app.task.LoadPayTypeTask;
import com.app.task.ChapterContentTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.kk.widget.PreTextView;

import app.util.ExceptionUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.DensityUtil;
import app.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the grid's item-click listener inside fillData, so onItemClick only ever
 * sees taps from batchBuyGridView after a grid rebuild.
 */
public class BuyViewNew extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = "BuyView";

    ViewGroup payLayout, withoutPayLayout;
    TextView payTitleTv, payPrieceTv;
    PreTextView buyTipsView;
    private Chapter chapterInfo;
    /**
     * Serves as the start index both for scanning chapters that need buying and for the default
     * one-chapter item; getOnLineChapterInfoBySelIndex passes it straight to List.get.
     */
    private int chapterIndex; // 从0开始,小于onLineChapterInfoList.size()

    /**
     * Keys are chapter file names of the form id + ".dat". A present key marks that chapter as
     * downloaded, which excludes it from bundle pricing and from the first-unpaid search. setBook
     * swaps null for an empty map, so fillData and abcd can call containsKey directly.
     */
    Map<String, String> existFileMap = null;

    /**
     * Ordered chapter list indexed by chapterIndex; when null or empty, getChapterListSize returns
     * 0 and lookups return null.
     */
    List<Chapter> onLineChapterInfoList;

    public final static String VIP_TIPS_TEXT_1 = "VIP免费读";

    public final static String tips = "充值并购买";

    private final String OPEN_VIP_TIPS_TEXT = "开通VIP免费阅读";

    /**
     * Read only inside initView. Because initView runs its body once, a listener set after the
     * first setChapterInfo never gets the click handlers attached.
     */
    private BuyActionListener clickListener;

    TextView tvChapterName;
    TextView tvChapterPrice;
    TextView tvChapterPriceDiscount;
    TextView tvUserGoldNum;
    View globalLoadingView;
    TextView loadingView;
    View allBuyViewLayout;
    ScrollbarGridView batchBuyGridView;
    BatchBuyItemAdapter batchBuyItemAdapter;
    CheckBox cbAutoBuy;
    View cbLayout;
    TextView btnBuy2;
    TextView tvNewPrice, tvOldPrice; // 需要支付的金额，优惠
    TextView tvBuyChapterCount; // 购买说明
    TextView tvNeedPayDiscount;
    View layoutDiscount;
    View payLayoutNew;
    View preViewLayout;
    /**
     * Most pricing and visibility decisions branch on this book; fillData returns early when it is
     * null.
     */
    private Book curBook;

    View v_layoutCustomBuy;
    View v_layoutFreeRead;
    View v_layoutTimeDiscount;
    TextView v_layoutTimeDiscount_Title;
    TextView v_layoutTimeDiscount_Content;

    View v_layoutTotalAward;
    TextView v_layoutTotalAward_Title;
    TextView v_layoutTotalAward_Content;
    TextView tvMaxNum;
    private final int layout_height = 422;

    public void setClickListener(BuyActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public BuyViewNew(Context context) {
        super(context);
    }

    public BuyViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the given references as they are. This has to happen before setChapterInfo, because
     * fillData and abcd read the chapter list and existFileMap.
     */
    public void setBook(Book curBook, List<Chapter> onLineChapterInfoList, Map<String, String> existFileMap) {
        this.curBook = curBook;
        this.onLineChapterInfoList = onLineChapterInfoList;
        this.existFileMap = existFileMap;
        if (this.existFileMap == null) {
            this.existFileMap = new HashMap<String, String>();
        }
    }

    /**
     * Set in the task's onPreExecute and cleared in onFinally, so loadChapterContent ignores
     * further requests, such as a retry tap, while one task is running.
     */
    boolean isLoading = false;

    /**
     * Banner height in pixels, cached by the post-layout sizing runnable and by
     * getInvite_view_height.
     */
    private int invite_view_height = 0;
    ImageView ivInviteView;

    /**
     * The tvChapterName check makes every call after the first return immediately, which also
     * means click handlers are attached at most once.
     */
    private void initView() {
        if (tvChapterName != null) {
            return;
        }
        v_layoutCustomBuy = findViewById(R.id.act_r2b_row_custom_buy_layout);// 自定义购买
        v_layoutFreeRead = findViewById(R.id.act_r2b_row_free_read_this_book);// 免费阅读本书

        v_layoutTimeDiscount = findViewById(R.id.act_r2b_row_take_recharge_discount);// 限时优惠
        v_layoutTimeDiscount_Title = (TextView) findViewById(R.id.act_r2b_row_take_recharge_discount_title);// 限时优惠_标题
        v_layoutTimeDiscount_Content = (TextView) findViewById(R.id.act_r2b_row_take_recharge_discount_content);// 限时优惠_内容

        v_layoutTotalAward = findViewById(R.id.act_r2b_row_take_recharge_total_award);// 充值累计送
        v_layoutTotalAward_Title = (TextView) findViewById(R.id.act_r2b_row_take_recharge_total_award_title);// 充值累计送_标题
        v_layoutTotalAward_Content = (TextView) findViewById(R.id.act_r2b_row_take_recharge_total_award_content);// 充值累计送_内容

        tvMaxNum = (TextView) findViewById(R.id.act_r2b_row_custom_max_gold_num);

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
        // Tapping the status text retries the preview load; the isLoading guard drops taps made
        // while a load is running.
        loadingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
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

        payLayout = (ViewGroup) findViewById(R.id.widget_buy_view_new_bottom_pay_layout);
        payTitleTv = (TextView) findViewById(R.id.widget_buy_view_new_bottom_pay_title_tv);
        payPrieceTv = (TextView) findViewById(R.id.widget_buy_view_new_bottom_pay_price_tv);
        withoutPayLayout = (ViewGroup) findViewById(R.id.widget_buy_view_new_bottom_no_pay_layout);
        // Buy, auto-buy and promo-row handlers exist only when a listener is present at this
        // point.
        if (clickListener != null) {
            payLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // curBatchBuyItem stays null until fillData has run with a non-null book, so
                    // taps before that do nothing.
                    if (curBatchBuyItem != null) {
                        Analytics.addToDB(getMySR(ActionType.click, null, "购买_button").addParamForAction("title", payTitleTv.getText()));
                        clickListener.onPreviewClick(v, curBatchBuyItem);
                    }
                }
            });
            withoutPayLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (curBatchBuyItem != null && getChapterInfo() != null) {
                        clickListener.onReadBuyClick(v, getChapterInfo(), null);
                    }
                }
            });

            btnBuy2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap logs two events: one with the button text plus the book-type
                    // suffix, and one with the button text alone.
                    PlatformHelper.trackEventWithParam("Read_Single_Click", btnBuy2.getText().toString() + PlatformHelper.getBookTypeSuffix(curBook));
                    PlatformHelper.trackEventWithParam("Read_Single_Pur_Click", btnBuy2.getText().toString());
                    if (curBatchBuyItem != null) {
                        clickListener.onPreviewClick(v, curBatchBuyItem);
                    }
                }
            });

            cbAutoBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    clickListener.onAutoBuyChanged(isChecked);
                }
            });
            // Opens the batch-download screen for the chapter at the current selection. This only
            // happens when the hosting Context is a SignlePurchaseActivity, and that activity
            // receives the result under the given request code.
            v_layoutCustomBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curSelIndex = getSelIndex();
                    Chapter chapter = getOnLineChapterInfoBySelIndex(curSelIndex);
                    Context context = getContext();

                    if (chapter != null && context instanceof SignlePurchaseActivity) {
                        Intent gotoIntent = BatchDownloadActivity.createIntentById(context, curBook, chapter.getId());
                        SignlePurchaseActivity currActivity = (SignlePurchaseActivity) context;
                        currActivity.startActivityForResult(gotoIntent, 41393);
                        currActivity.onStartBatchDownload();
                    }

                }
            });

            v_layoutFreeRead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onBatchBuyClick(getChapterInfo());
                }
            });

            // The integer tells the listener which promo row was tapped: 1 for the time-limited
            // discount row, 2 for the cumulative recharge reward row.
            v_layoutTimeDiscount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onGoldChanged(1);// 限时优惠
                }
            });

            v_layoutTotalAward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onGoldChanged(2);// 充值累计送
                }
            });

        }
        // The invite banner is optional in the layout, so all banner handling is skipped when the
        // view is absent.
        ivInviteView = (ImageView) findViewById(R.id.cs_invite_banner_iv);
        if (ivInviteView != null) {
            ivInviteView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (curBook != null) {
                        Analytics.addToDB(getBannerSR(ActionType.click, null));
                        BatchDownloadActivity.startInvitationActivity(ivInviteView.getContext(), curBook.getBookTitle(), curBook.getBookID());
                    }
                }
            });

            // Posted so the width has been measured by the time it runs. The height keeps a
            // 990:120 ratio; for example, a width of 1080 gives round(1080 * 120 / 990) =
            // round(130.9) = 131 pixels.
            ivInviteView.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        int width = ivInviteView.getWidth();
                        if (width > 0) {
                            int height = Math.round(width * 120 / 990.0f);
                            invite_view_height = height;
                            LayoutUtil.setLayoutParamsByPX(ivInviteView, width, height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The banner image URL comes from the stored config. Without one the banner is hidden,
            // which also makes getInvite_view_height return 0.
            AppConfig appConfig = PreferenceStore.getUmengConfig();
            String imgUrl = appConfig != null ? appConfig.getA22() : null;
            if (StringUtils.isNotEmptyV2(imgUrl)) {
                ImageLoaderUtil.displayPublisherImage(imgUrl, ivInviteView, R.drawable.ic_bk_04);
                ivInviteView.setVisibility(View.VISIBLE);
            } else {
                ivInviteView.setVisibility(View.GONE);
            }
        }
    }

    public Chapter getChapterInfo() {
        return chapterInfo;
    }

    /**
     * Entry point for each chapter. It resets the view-stat list, builds the views if needed and
     * refreshes all content, then records one view event whose title is the pay title that
     * updateUI has just set. updateUI reads fields of chapter, so chapter must be non-null here.
     */
    public void setChapterInfo(Chapter chapter, int curSelIndex) {
        srList.clear();
        this.chapterInfo = chapter;
        this.chapterIndex = curSelIndex;
        initView();
        updateUI();
        StatRecord sr = getMySR(ActionType.view, null, "购买_button").addParamForAction("title", payTitleTv.getText());
        PlatformHelper.trackEventWithParam("Read_Single_Pur_PV", btnBuy2.getText().toString());
        if (chapter != null) {
            sr.addParamForAction("chapterName", chapter.getName());
        }
        srList.add(sr);
    }

    /**
     * Appends a VIP suffix to the view's current text and styles only that suffix with a fixed
     * color at 80% size; it does nothing for a null book or when isVIPBook is false. The suffix is
     * the VIP-exclusive tag for VIP books, two spaces for a discounted book whose tag is not 4,
     * and the longer VIP discount text otherwise. Each call appends again, because it starts from
     * the text already shown.
     */
    public static void setStyleText(boolean isVIPBook, TextView tipsView, Book book) {
        if (book == null) {
            return;
        }
        if (!isVIPBook) {
            return;
        }
        String tips = "";
        tips = book.isVip() ? " （VIP专享）" : book.hasYouHui() && book.getBookTag() != 4 ? "  " : " （VIP专享8折优惠）";
        String fullTips = tipsView.getText().toString() + tips;
        SpannableStringBuilder spb = new SpannableStringBuilder(fullTips);
        ForegroundColorSpan fcs = new ForegroundColorSpan(0xfff7a437);
        // The span range covers exactly the appended suffix: a 4-character text plus an
        // 8-character suffix gives a range from 4 to 12.
        spb.setSpan(fcs, fullTips.length() - tips.length(), fullTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
        spb.setSpan(span, fullTips.length() - tips.length(), fullTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(spb);
    }

    /**
     * Refreshes the price, the auto-buy box, the balance, the pay title and the loading overlay,
     * then rebuilds the grid through fillData, which later overwrites tvChapterPrice with the
     * selected item's original price. Requires chapterInfo to be set and initView to have run.
     */
    public void updateUI() {
        tvChapterName.setText(chapterInfo.getName());
        // A book-wide discount replaces the chapter's own price; for example, a 30-coin chapter in
        // a book whose discount gold is 20 shows 20金币.
        int price = chapterInfo.getCoin();
        Book book = curBook;
        if (book != null && book.hasDiscount()) {
            price = curBook.getDiscountGoldNum();
        }
        payPrieceTv.setText(String.format(Locale.getDefault(), "%d金币", price));
        tvChapterPrice.setText(String.format(Locale.getDefault(), "%d金币", price));
        List<Chapter> chapterList = new ArrayList<Chapter>();
        chapterList.add(chapterInfo);
        R2aActivity.calculatePayNum(chapterList, price, curBook);

        // Reflects the stored auto-buy flag. When handlers are attached, CompoundButton also
        // reports the change to onAutoBuyChanged if the checked state actually flips.
        cbAutoBuy.setChecked(SignlePurchaseActivity.isAutoBuy());

        // 更新加载
        loadChapterContent();

        // 更新金币数目
        int androidGoldNum = 0;
        int androidCoupon = 0;
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null) {
            // Gold is stored as a fractional number and is rounded here for display and for the
            // price comparison below.
            androidGoldNum = Math.round(userInfo.getAndroidGoldNum());
            androidCoupon = userInfo.getCoupon();
        }
        tvUserGoldNum.setText("余额：" + androidGoldNum + "  金币 + " + androidCoupon + "  代金券");

        String tip = "";
        // Coupons count toward the balance: 15 gold plus 10 coupons against a price of 20 gives
        // 25, which is not below 20, so the pay title is used instead of the recharge title.
        if (androidGoldNum + androidCoupon < price) {
            tip = "充值阅读本章：";
        } else {
            tip = "付费阅读本章：";
        }
        payTitleTv.setText(tip);

        // 如果章节内容没有下载成功,则展示loading
        try {
            // The overlay check runs only inside SignlePurchaseActivity. The chapter counts as
            // readable when its cached file exists, is a regular file longer than 10 bytes, or
            // when the activity's bought map contains its id. Any exception is printed and the
            // overlay keeps its previous state.
            if (getContext() instanceof SignlePurchaseActivity) {
                SignlePurchaseActivity currActivity = (SignlePurchaseActivity) getContext();
                File contentfile = new File(PathUtil.getOnlineBookFile(curBook.getBookID(), chapterInfo.getId()));
                boolean isContentExist = contentfile.exists() && contentfile.isFile() && contentfile.length() > 10;
                boolean isHasFree = false;
                if (currActivity.getBuyedMap() != null) {
                    isHasFree = currActivity.getBuyedMap().containsKey(chapterInfo.getId());
                }
                if (!isContentExist && !isHasFree) {
                    globalLoadingView.setVisibility(View.VISIBLE);
                    preViewLayout.setVisibility(View.VISIBLE);
                } else {
                    globalLoadingView.setVisibility(View.GONE);
                    preViewLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fillData();
    }

    /**
     * 非初始化调用此函数更新用户阅币数目
     */
    void updateUserGoldNubmer(int androidGoldNum, int androidCoupon) {
        // Returns early until initView has run and a chapter is set, so calling it before the
        // first setChapterInfo changes nothing.
        if (tvUserGoldNum == null || chapterInfo == null) {
            return;
        }
        String tip = " + " + androidCoupon + "  代金券";
        tvUserGoldNum.setText("余额：" + androidGoldNum + " 金币" + tip);

        String tag;
        // This compares the balance against the same price that updateUI uses, including the
        // book-wide discount price.
        int price = chapterInfo == null ? 0 : chapterInfo.getCoin();
        if (curBook != null && curBook.hasDiscount()) {
            price = curBook.getDiscountGoldNum();
        }
        if (androidGoldNum + androidCoupon < price) {
            tag = "充值阅读本章：";
        } else {
            tag = "付费阅读本章：";
        }
        payTitleTv.setText(tag);
    }

    /**
     * Starts an asynchronous ChapterContentTask for the current chapter and routes its callbacks
     * into the two status views. The callbacks read chapterInfo when they fire, so they show the
     * name of whichever chapter is current at that moment.
     */
    private void loadChapterContent() {
        if (isLoading) {
            return;
        }
        new ChapterContentTask(chapterInfo.getId()) {

            @Override
            protected void onSuccess(Object result) {
                // onSuccess forwards to showContent, which in turn calls the base onSuccess.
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
                Logger.e(TAG, "onSuccess(" + getChapterId() + "),result=" + result);
                if (buyTipsView != null) {
                    buyTipsView.setText(result, chapterInfo.getName());
                }
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                Logger.e(TAG, "onException(" + getChapterId() + "),error=" + ExceptionUtil.getStackTrace(ex));
                if (buyTipsView != null) {
                    buyTipsView.setText("章节预览内容加载失败!", chapterInfo.getName());
                }
            }

            @Override
            protected void onFinally() {
                super.onFinally();
                Logger.e(TAG, "onFinally(" + getChapterId() + ")");
                // Only text still at the placeholder is replaced, so any preview or error text set
                // earlier is kept.
                if (buyTipsView != null && "加载中...".equals(buyTipsView.getText())) {
                    buyTipsView.setText("加载完毕", chapterInfo.getName());
                }
                if (loadingView != null) {
                    // The retry label stays hidden when the task reports a cache hit; otherwise
                    // the failure text with the retry hint is shown.
                    if (isFromCache()) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.setText("点击重新加载");
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setText("加载失败,点击重新加载");
                    }
                }
                // Cleared last, so a retry can start only after every status view has been
                // updated.
                isLoading = false;
            }
        }.execute();
    }

    public boolean isLoading() {
        return isLoading;
    }

    private int getSelIndex() {
        return this.chapterIndex;
    }

    private int getChapterListSize() {
        return onLineChapterInfoList != null ? onLineChapterInfoList.size() : 0;
    }

    /**
     * Returns null only for a null or empty list. Any other out-of-range index throws from
     * List.get, so callers keep sel within 0 to size - 1.
     */
    private Chapter getOnLineChapterInfoBySelIndex(int sel) {
        if (onLineChapterInfoList == null || onLineChapterInfoList.size() == 0) {
            return null;
        }
        return onLineChapterInfoList.get(sel);
    }

    /**
     * Rebuilds the grid with the default single-chapter item at position 0, plus up to four bundle
     * items when an unpaid chapter exists at or after the selection. Worked case: with 120
     * chapters and the first unpaid one at index 10, end is 119 and aviableSize is 109. The 20, 50
     * and 100 bundles are added, the rest-of-book item is skipped because three items already
     * exist, and the grid ends with four columns.
     */
    private void fillData() {
        if (curBook == null) {
            return;
        }
        if (batchBuyItemAdapter == null) {
            batchBuyItemAdapter = new BatchBuyItemAdapter(getContext());
        }
        batchBuyItemAdapter.clearItems();
        // 补充批量购买
        int curSelIndex = getSelIndex();
        int chapterListSize = getChapterListSize();
        int curEndSelIndex = -1;
        // A book score of zero or less is treated as a local book: any chapter without a
        // downloaded file counts as needing purchase, whatever its price.
        boolean isLocalBook = curBook.getBookScore() <= 0;
        //需要判断一下章节是不是已经下载了
        for (int i = curSelIndex; i < chapterListSize; i++) {
            Chapter onLineChapterInfoBySelIndex = getOnLineChapterInfoBySelIndex(i);
            if (onLineChapterInfoBySelIndex == null) {
                continue;
            }
            String fileName = onLineChapterInfoBySelIndex.getId() + ".dat";
            if (isLocalBook) {
                if (!existFileMap.containsKey(fileName)) {
                    curEndSelIndex = i;
                    break;
                }
            } else {
                // For other books, a chapter needs purchase only if it costs coins, cannot be
                // unlocked by ads and has not been downloaded.
                if (onLineChapterInfoBySelIndex.getCoin() > 0 && !BookReadingActivityV2.isAdAllowed(onLineChapterInfoBySelIndex.getId())
                        && !existFileMap.containsKey(fileName)) {
                    curEndSelIndex = i;
                    break;
                }
            }
        }
        // With no chapter to buy, only the whole-book custom price is computed and the grid keeps
        // just the default item.
        if (curEndSelIndex == -1) {
            calcCustomResult();
        } else {
            if (curBook != null && !curBook.notBatchBuy()) {
                int end = getChapterListSize() - 1;// 结束位置
                // aviableSize excludes the first unpaid chapter itself, so a bundle of N requires
                // at least N + 1 chapters from curEndSelIndex through end; a 20 bundle needs 21.
                int aviableSize = end - curEndSelIndex;
                // 后20本
                int current = 20;
                if (aviableSize >= current) {
                    CouponItem backItem = new CouponItem("后" + current + getUnitByBook(), current, curEndSelIndex);
                    ToggleState2 newState = new ToggleState2(false);
                    batchBuyItemAdapter.addItem(backItem, newState);
                    // abcd skips free, ad-unlocked and downloaded chapters and keeps scanning
                    // toward end. The priced chapters can therefore lie beyond the first 20
                    // indices, and fewer than 20 are priced when too few qualify.
                    PriceResult buildPriceResult = abcd(current, curEndSelIndex, end);
                    bindValue(backItem, buildPriceResult, curBook);
                    // Runs after bindValue, so it overrides whatever coupon text bindValue set for
                    // this item.
                    backItem.setCouponText("");// 不显示代金券
                }
                current = 50;
                if (aviableSize >= current) {
                    CouponItem backItem = new CouponItem("后" + current + getUnitByBook(), current, curEndSelIndex);
                    ToggleState2 newState = new ToggleState2(false);
                    batchBuyItemAdapter.addItem(backItem, newState);
                    PriceResult buildPriceResult = abcd(current, curEndSelIndex, end);
                    bindValue(backItem, buildPriceResult, curBook);
                }

                current = 100;
                if (aviableSize >= current) {
                    VipAccount vipInfo = PreferenceStore.getVipInfo();
                    boolean isVip = vipInfo != null && vipInfo.getVipFreeTime() > 0;
                    boolean isVipBook = curBook.isVip();
                    // The 100 bundle starts expanded for books with a non-zero score, unless both
                    // the book and the user are VIP.
                    ToggleState2 newState = new ToggleState2(false);
                    if (isVipBook && isVip) { // 纯Vip书并且是VIP用户
                        newState.setExpanded(false);
                    } else if (curBook.getBookScore() != 0) {
                        newState.setExpanded(true);
                    } else {
                        newState.setExpanded(false);
                    }
                    CouponItem backItem = new CouponItem("后" + current + getUnitByBook(), current, curEndSelIndex);
                    batchBuyItemAdapter.addItem(backItem, newState);
                    PriceResult buildPriceResult = abcd(current, curEndSelIndex, end);
                    bindValue(backItem, buildPriceResult, curBook);
                }

                // The rest-of-book bundle covers every chapter from curEndSelIndex through end and
                // is added only while fewer than three bundles exist. For example, with 40
                // chapters and the first unpaid one at 5, aviableSize is 34: only the 20 bundle is
                // added above, and this adds a 35-chapter item.
                current = aviableSize + 1;
                if (current > 0 && batchBuyItemAdapter.getCount() < 3) {
                    CouponItem backItem = new CouponItem("后" + current + getUnitByBook(), current, curEndSelIndex);
                    ToggleState2 newState = new ToggleState2(false);
                    batchBuyItemAdapter.addItem(backItem, newState);
                    PriceResult buildPriceResult = abcd(current, curEndSelIndex, end);
                    bindValue(backItem, buildPriceResult, curBook);
                }
                // customItemResult is computed only on the first call, over the whole list, and
                // reused after that.
                calcCustomResult();
            }
        }
        // default
        int current = 1;
        // Prices one chapter starting at the selection. Because abcd takes the first qualifying
        // chapter, the priced chapter can be a later one when the selected chapter is free,
        // ad-unlocked or downloaded.
        CouponItem defaultItem = new CouponItem("本" + getUnitByBook(), current, curSelIndex);
        // Created checked and inserted at index 0, so it is the preselected option and becomes
        // curBatchBuyItem.
        ToggleState2 newState = new ToggleState2(true);
        batchBuyItemAdapter.addItem(0, defaultItem, newState);
        PriceResult buildPriceResult = abcd(current, curSelIndex, getChapterListSize() - 1);
        bindValue(defaultItem, buildPriceResult, curBook);
        curBatchBuyItem = defaultItem;

        if (curBook.isVip() && curBook.getBookScore() > 0) {
            VipAccount vipInfo = PreferenceStore.getVipInfo();
            if (vipInfo != null) {
                vipInfo.getVipFreeTime();
            }
        }

        batchBuyGridView.setAdapter(batchBuyItemAdapter);
        batchBuyItemAdapter.notifyDataSetChanged();
        batchBuyGridView.setOnItemClickListener(this);
        updatePayLayout();
        // 埋点
        for (int i = 0; i < batchBuyItemAdapter.getCount(); ++i) {
            PlatformHelper.trackEventWithParam("Read_Single_Item_PV", batchBuyItemAdapter.getItem(i).getData().getText());
        }
        // 根据LoadPayTypeTask的检查结果修改以上展示逻辑
        onPayTypeLoadSuccess(LoadPayTypeTask.pendingPayTypes.get(), null);
        // By this point the cached recharge configuration has been applied, and
        // onPayTypeLoadSuccess returns at once when that cache is null. Setting one column per
        // item puts every option on a single row.
        int num = batchBuyItemAdapter.getCount();
        batchBuyGridView.setNumColumns(num);

        buyTipsView.reDrawCanvas();

        // Shows the whole-book coupon amount, which is totalGold minus the payable amount in
        // customItemResult.
        if (customItemResult != null) {
            tvMaxNum.setText("" + customItemResult.getCoupon());
        }
        v_layoutFreeRead.getVisibility();
        v_layoutTimeDiscount.getVisibility();
        v_layoutTotalAward.getVisibility();
    }

    /**
     * Holds the view-stat records for the current chapter. setChapterInfo clears and refills it,
     * and the getter returns this same list rather than a copy.
     */
    private final List<StatRecord> srList = new ArrayList<StatRecord>();

    public List<StatRecord> getBuyItemViewStatRecordList() {
        return srList;
    }

    /**
     * Price summary for a set of chapters: oldPrice is the undiscounted coin sum, newPrice the
     * amount to pay, coupon the difference between them, and discount the fraction returned with
     * the purchase offer.
     */
    public static class PriceResult implements Serializable {
        private static final long serialVersionUID = 1L;

        private float discount;
        private int newPrice;
        private int oldPrice;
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

    /**
     * Copies a PriceResult onto a grid item and derives its coupon and discount labels, reading
     * the VIP status from stored preferences on every call. Nothing happens when either argument
     * is null.
     */
    public static void bindValue(CouponItem item, PriceResult buildPriceResult, Book curBook) {
        if (item != null && buildPriceResult != null) {
            item.setNewPrice(buildPriceResult.getNewPrice()); // 实际支付
            item.setOldPrice(buildPriceResult.getOldPrice());// 原价
            // 判断是否是VIP用户
            VipAccount vipInfo = PreferenceStore.getVipInfo();
            // A user counts as VIP when the remaining free time is above zero. Coupon text appears
            // only when the coupon is positive and the user is not a VIP reading a VIP book.
            boolean isVip = vipInfo != null && vipInfo.getVipFreeTime() > 0;
            boolean isVipBook = curBook != null && curBook.isVip();
            // 优惠代金券
            if (isVipBook && isVip) {
                item.setCouponText("");// vip用户看vip书不显示代金券
            } else if (buildPriceResult.getCoupon() > 0) {
                item.setCouponText(String.valueOf(buildPriceResult.getCoupon()));
            } else {
                item.setCouponText("");
            }
            // 折扣
            float discountNum = 10 * buildPriceResult.getDiscount();
            if (discountNum > 0) {
                // Multiplying the fraction by 10 gives the label number. For 0.8 this is 8.0;
                // (int)(8.0 + 0.5) is 8, which equals 8.0, so the label is 8折. For 0.75 this is
                // 7.5; (int)(8.0) is 8, which differs from 7.5, so the decimal is kept as 7.5折.
                // Zero or negative values give no label.
                String discount = (int) (0.5f + discountNum) == discountNum ? (int) (0.5f + discountNum) + "" : discountNum + "";
                discount += "折";
                // The VIP suffix is added only when the number is exactly 8 and the user is VIP.
                if (discountNum == 8 && isVip) {
                    discount += "(VIP专享)";
                }

                item.setDiscountText(discount);
            } else {
                item.setDiscountText("");
            }
        }
    }

    /**
     * 统计从startIndex到endIndex之间最多chapterNumber个未购买的付费章节的价格
     */
    private PriceResult abcd(int chapterNumber, int startIndex, int endIndex) {
        int actualPriceChapterCount = 0; // 实际支付金额
        int totalGold = 0;
        // Free chapters do not count toward chapterNumber. The scan stops once chapterNumber
        // chargeable chapters are collected or endIndex is passed; an empty range, such as
        // endIndex -1 for an empty list, yields an empty chapter list.
        List<Chapter> chapterList = new ArrayList<Chapter>();

        // 处理多个章节的情况
        for (int index = startIndex; index <= endIndex; index++) {
            Chapter chapterInfo = getOnLineChapterInfoBySelIndex(index);
            if (chapterInfo == null) {
                continue;
            }
            if (chapterInfo.getCoin() > 0) {
                // 处理付费章节
                boolean isAllowAds = BookReadingActivityV2.isAdAllowed(chapterInfo.getId());
                if (isAllowAds) { // 广告章节
                    continue;
                }
                String fileName = chapterInfo.getId() + ".dat";
                if (!existFileMap.containsKey(fileName)) {
                    chapterList.add(chapterInfo);
                    totalGold += chapterInfo.getCoin();
                    if (chapterList.size() >= chapterNumber) {
                        break;
                    }
                }
            }
        }
        // The offer supplies the payable amount and the discount, and the coupon is what the offer
        // takes off. For example, three picked chapters at 10 coins each give oldPrice 30; a
        // payable 24 gives newPrice 24 and coupon 6.
        PurchaseOffer buyInfo = R2aActivity.createBuyInfo(chapterList, totalGold, curBook);
        actualPriceChapterCount = buyInfo.getPayNum();
        PriceResult priceResult = new PriceResult();

        int coupon = totalGold - actualPriceChapterCount; // 代金券金额
        priceResult.setCoupon(coupon);
        priceResult.setNewPrice(actualPriceChapterCount);
        priceResult.setOldPrice(totalGold);

        priceResult.setDiscount(buyInfo.getDiscount()); // 折扣
        return priceResult;
    }

    /**
     * Unit word appended to item labels; empty when no book is set.
     */
    private String getUnitByBook() {
        return curBook != null ? curBook.getUnit1() : "";
    }

    /**
     * Selected grid item. fillData sets it to the default item and onItemClick replaces it; the
     * buy handlers and updatePayLayout read it.
     */
    CouponItem curBatchBuyItem; // 批量购的Item

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps from the purchase grid are handled, and the tapped item becomes the only
        // checked one.
        if (parent == batchBuyGridView) {
            CouponItem curData = ((CouponItem) batchBuyItemAdapter.getItem(position).getData());

            if (curData == null)
                return;

            PlatformHelper.trackEventWithParam("Read_Single_Item_Click", curData.getText());

            this.curBatchBuyItem = curData;

            int count = batchBuyItemAdapter.getCount();
            for (int i = 0; i < count; i++) {
                ToggleState2 state = batchBuyItemAdapter.getItem(i).getState();
                state.setChecked(i == position);
            }
            batchBuyItemAdapter.notifyDataSetChanged();
            updatePayLayout();
        }
    }

    /**
     * Shows the selected item's original and payable prices, its label, the buy-button text and
     * the discount badge; it does nothing before any item is selected.
     */
    private void updatePayLayout() {
        if (curBatchBuyItem == null) {
            return;
        }
        tvChapterPrice.setText(curBatchBuyItem.getOldPrice() + "金币");
        int newPrice = curBatchBuyItem.getNewPrice();
        int oldPrice = curBatchBuyItem.getOldPrice();
        // The struck-through original price is shown only when the payable price is lower.
        if (newPrice < oldPrice) {
            tvOldPrice.setVisibility(View.VISIBLE);
        } else {
            tvOldPrice.setVisibility(View.GONE);
        }
        tvNewPrice.setText(String.valueOf(newPrice));
        tvOldPrice.setText(oldPrice + "金币");
        tvBuyChapterCount.setText("(" + curBatchBuyItem.getText() + ")");

        // 更新金币数目
        int androidGoldNum = 0;
        int androidCoupon = 0;
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null) {
            androidGoldNum = Math.round(userInfo.getAndroidGoldNum());
            androidCoupon = userInfo.getCoupon();
        }
        int totalNum = androidGoldNum + androidCoupon;

        // 这个按钮的文字取折扣后的值
        int currentNewPrice = curBatchBuyItem.getNewPrice();
        String buyBtnText = "";
        // The recharge wording appears only when there is something to pay and gold plus coupons
        // fall short. With 20 gold and 5 coupons, a payable 24 shows the plain buy text, while 30
        // shows recharge-and-buy.
        if (currentNewPrice > 0 && totalNum < currentNewPrice) {
            buyBtnText = "充值并购买";
        } else {
            buyBtnText = "购买";
        }
        btnBuy2.setText(buyBtnText);

        String discountText = curBatchBuyItem.getDiscountText();
        if (StringUtils.isNotEmptyV2(discountText)) {
            tvNeedPayDiscount.setText(discountText);
            layoutDiscount.setVisibility(View.VISIBLE);
        } else {
            tvNeedPayDiscount.setText("");
            layoutDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a stat record for this page. When hosted in SignlePurchaseActivity, the activity's
     * page and extra data are attached, and non-null data is serialized with Gson into the action
     * parameters.
     */
    private final StatRecord getMySR(ActionType ACT, Object data, String action) {
        StatRecord sr = StatRecord.getNewInstance();
        sr.setPage(PageId.signle_buy_new.name());
        if (getContext() instanceof SignlePurchaseActivity) {
            SignlePurchaseActivity spa = (SignlePurchaseActivity) getContext();
            sr.setParentPage(spa.getPageWithParams());
            sr.addParamForPage(spa.getExtraBehaviorData());
        }
        if (data != null) {
            sr.setActionParams(JsonUtil.getGson().toJson(data));
        }
        sr.setAction(ACT.name());
        sr.setTarget(action);
        return sr;
    }

    /**
     * Works like getMySR but for the banner page, with a fixed target. The book id is added only
     * when the host is not a SignlePurchaseActivity.
     */
    private final StatRecord getBannerSR(ActionType ACT, Object data) {
        StatRecord sr = StatRecord.getNewInstance();
        sr.setPage(PageId.mfyd_banner_advert.name());
        if (getContext() instanceof SignlePurchaseActivity) {
            SignlePurchaseActivity spa = (SignlePurchaseActivity) getContext();
            sr.setParentPage(spa.getPageWithParams());
            sr.addParamForPage(spa.getExtraBehaviorData());
        } else {
            if (curBook != null) {
                sr.addParamForPage("book_id", curBook.getBookID());
            }
        }
        if (data != null) {
            sr.setActionParams(JsonUtil.getGson().toJson(data));
        }
        sr.setAction(ACT.name());
        sr.setTarget("BANNER_button");
        return sr;
    }

    /**
     * Prefers the measured height, then the cached height, then a 40dp fallback that is also
     * cached. Returns 0 when the banner is missing or not visible.
     */
    private int getInvite_view_height() {
        if (ivInviteView != null && ivInviteView.getVisibility() == View.VISIBLE) {
            int height = ivInviteView.getHeight();
            if (height > 0) {
                this.invite_view_height = height;
                return height;
            } else {
                if (invite_view_height > 0) {
                    return invite_view_height;
                } else {
                    try {
                        invite_view_height = DensityUtil.dip2px(getContext(), 40f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return invite_view_height;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Shows at most one promo row: the time-limited discount row when the discount is valid,
     * otherwise the first reward whose recharge status is 0. The discount row's title comes from
     * the reward detail and stays unchanged when there is none. Its content is the discount value
     * divided by 10, followed by 折.
     */
    protected void onPayTypeLoadSuccess(RechargeConfig config, Bundle bundle) {

        if (config == null) {
            return;
        }

        VipDiscount discount = config.getDiscount();
        RewardDetail rewardDetail = config.getRewardDetail();

        // 首先显示限时优惠，如果没有限时优惠，那么显示充值累计送
        if (discount != null && discount.isValid()) {
            v_layoutTimeDiscount.setVisibility(View.VISIBLE);

            if (rewardDetail != null) {
                v_layoutTimeDiscount_Title.setText(rewardDetail.getRewardDesc());
            }
            v_layoutTimeDiscount_Content.setText((discount.getDiscount() / 10) + "折");
        } else {
            v_layoutTimeDiscount.setVisibility(View.GONE);

            RechargeReward rd = null;

            if (rewardDetail != null) {
                List<RechargeReward> list = rewardDetail.getRewardConfigs();
                // 只展示其中一个
                for (int i = 0; i < list.size(); i++) {
                    RechargeReward _rd = list.get(i);
                    if (_rd.getRechargeStatus() == 0) {
                        rd = _rd;
                        break;
                    }
                }
            }

            if (rd != null) {
                v_layoutTotalAward.setVisibility(View.VISIBLE);
                v_layoutTotalAward_Title.setText(rd.getRewardDesc());
                String rewardDetails = rd.getRewardDetails();
                // Empty details fall back to the reward amount followed by its type description.
                if (StringUtils.isEmptyV2(rewardDetails)) {
                    rewardDetails = rd.getRewardNum() + rd.getRewardTypeDesc();
                }
                v_layoutTotalAward_Content.setText(rewardDetails);
            } else {
                v_layoutTotalAward.setVisibility(View.GONE);
            }
        }
    }

    PriceResult customItemResult = null;

    /**
     * Cached across calls: once set, later chapters and books reuse the first whole-book result.
     */
    private void calcCustomResult() {
        if (customItemResult == null) {
            customItemResult = abcd(getChapterListSize(), 0, getChapterListSize() - 1);
        }
    }
}
