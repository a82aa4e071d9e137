/*
 * Shows the purchase panel for a single chapter. setChapterInfo looks up the child views once,
 * then fills in the chapter name, the list price and the paid price, the saved auto-buy flag, the
 * gold and coupon balance, and the buy and batch labels. Taps go to a BuyActionListener.
 * setClickListener and setBook must be called before the first setChapterInfo, because listeners
 * and book-dependent visibility are set up only on that first pass. updateUserGoldNubmer later
 * refreshes just the balance and the buy label.
 */
package com.kk.core.signlebuy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.R2aActivity;
import com.kk.activity.SignleBuyActivity;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.FileUtil2;

public class CartoonBuyView extends LinearLayout {

    TextView btnBuy;
    CheckBox cbAutoBuy;
    View cbLayout;
    View allBuyViewLayout;
    View preViewLayout;

    ImageView preImageViewTopBottom;
    ImageView preImageViewLeftRight;
    TextView tvChapterName;
    TextView tvChapterPrice;
    TextView tvChapterPriceDiscount;
    TextView tvUserGoldNum;
    TextView tvBatchBuy;
    /**
     * Original colours of the price text, captured in initView so updateUI can restore them after
     * the struck-through grey style.
     */
    private ColorStateList priceTextColors;
    
    /**
     * Batch label shown for VIP books when the user has no VIP free time. The batch click handler
     * compares against this exact text to pick its callback, while tips is the buy label shown
     * when the balance falls short.
     */
    private final String openVipTips = "开通VIP免费阅读";
    private final String tips = "余额不足,充值并购买";

    /**
     * Forwards user toggles of the auto-buy box. It is detached whenever the box is changed in
     * code, so those changes are not reported.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            clickListener.onAutoBuyChanged(isChecked);
        }
    };

    private BuyActionListener clickListener;

    public void setClickListener(BuyActionListener listener) {
        this.clickListener = listener;
    }

    public void setBook(Book book){
        this.curBook = book;
    }
    
    private Chapter chapterInfo;

    public CartoonBuyView(Context context) {
        super(context);
    }

    public CartoonBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private Book curBook;
    
    /**
     * tvChapterName doubles as the marker that setup has already run, so later calls return at
     * once.
     */
    private void initView(){
        if(tvChapterName != null){
            return;
        }
        tvChapterName = (TextView) findViewById(R.id.widget_buy_view_chapter_name_tv);
        tvChapterPrice = (TextView) findViewById(R.id.widget_buy_view_price_tv);
        priceTextColors = tvChapterPrice.getTextColors();
        tvChapterPriceDiscount = (TextView) findViewById(R.id.widget_buy_view_price_tv_discount);
        tvUserGoldNum = (TextView)findViewById(R.id.widget_buy_view_coin_tv);
        cbAutoBuy =  (CheckBox) findViewById(R.id.widget_buy_view_auto_check_box);
        btnBuy = (TextView) findViewById(R.id.widget_buy_view_chapter_btn);
        cbLayout = findViewById(R.id.widget_buy_view_auto_cb_layout);
        tvBatchBuy = (TextView) findViewById(R.id.widget_buy_view_for_batch_tv);
        preImageViewLeftRight = (ImageView) findViewById(R.id.widget_buy_view_cartoon_pre_iv_left_and_right);
        preImageViewTopBottom = (ImageView) findViewById(R.id.widget_buy_view_cartoon_pre_iv_top_and_bottom);
        allBuyViewLayout = findViewById(R.id.widget_buy_view_buy_layout);
        preViewLayout = findViewById(R.id.widget_buy_view_preview_layout);
        // Listeners are attached only if a listener was set before this first call; setting one
        // later leaves these views without handlers.
        if(clickListener != null){
            btnBuy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tracking value is the button's current label plus the book-type suffix,
                    // so it tells a buy tap from a top-up tap.
                    PlatformHelper.trackEventWithParam("Read_Single_Click",btnBuy.getText().toString() + PlatformHelper.getBookTypeSuffix(curBook));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_checked", cbAutoBuy.isChecked());
                    clickListener.onBuyClick(v, getChapterInfo(), bundle);
                }
            });
            cbLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row toggles the box itself. The listener is removed around setChecked so
                    // onAutoBuyChanged fires exactly once, from the explicit call below.
                    final boolean checked = !cbAutoBuy.isChecked();
                    cbAutoBuy.setOnCheckedChangeListener(null);
                    cbAutoBuy.setChecked(checked);
                    cbAutoBuy.setOnCheckedChangeListener(checkedChangeListener);
                    clickListener.onAutoBuyChanged(checked);
                }
            });

            tvBatchBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlatformHelper.trackEventWithParam("Read_Single_Click",tvBatchBuy.getText().toString() + PlatformHelper.getBookTypeSuffix(curBook));
                    
                    // Picks the callback from the label updateUI set: the openVipTips text leads
                    // to onBatchBuyClick, and any other text leads to onBatchDownloadClick.
                    if (openVipTips.equals(tvBatchBuy.getText().toString())) {
                        clickListener.onBatchBuyClick(getChapterInfo());
                    } else {
                        clickListener.onBatchDownloadClick(getChapterInfo());
                    }
                }
            });
            if (curBook != null) {
                if (curBook.hasDiscount() || curBook.hasFree() || User.hasGlobalFree()) {
                    tvBatchBuy.setVisibility(View.GONE);
                }
            }
            
            // Inside SignleBuyActivity, the purchase and preview layouts show only when the
            // chapter is neither cached nor in the bought map. Any exception here, such as from a
            // null book or chapter, is logged and leaves visibility unchanged.
            try {
                if (allBuyViewLayout.getContext() instanceof SignleBuyActivity) {
                    SignleBuyActivity activity = (SignleBuyActivity) allBuyViewLayout.getContext();
                    File cachefile = new File(PathUtil.getOnlineBookFile(curBook.getBookID(), chapterInfo.getId()));
                    // A cache file counts only if it is a regular file longer than 10 bytes, so a
                    // 10-byte file is treated as missing.
                    boolean hasChatpterCacheData = cachefile.exists() && cachefile.isFile() && cachefile.length() > 10;
                    boolean hasPay = (activity.getBoughtMap() != null && activity.getBoughtMap().containsKey(chapterInfo.getId()));
                    
                    if(!hasChatpterCacheData && !hasPay){
                        allBuyViewLayout.setVisibility(View.VISIBLE);
                        preViewLayout.setVisibility(View.VISIBLE);
                    }else{
                        allBuyViewLayout.setVisibility(View.GONE);
                        preViewLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
    public Chapter getChapterInfo() {
        return chapterInfo;
    }

    /**
     * initView must run before updateUI, because updateUI writes to the views that initView looks
     * up.
     */
    public void setChapterInfo(Chapter chapterInfo) {
        this.chapterInfo = chapterInfo;
        initView();
        updateUI();
    }
    public static void setStyleText(boolean isVip, TextView priceTextBar) {
        if(!isVip){
            return;
        }
        String text = priceTextBar.getText().toString() + " （VIP专享）";
        SpannableStringBuilder styleText = new SpannableStringBuilder(text);
        // The appended suffix is 8 characters long (a space, two brackets, VIP and two CJK
        // characters), so the orange 80% span covers exactly the suffix.
        int index = text.length() - 8;
        styleText.setSpan(new ForegroundColorSpan(0xFFF7A437), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleText.setSpan(new RelativeSizeSpan(0.8f), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextBar.setText(styleText);
    }
    private void updateUI()
    {
        tvChapterName.setText(chapterInfo.getName());

        // The list price is the chapter's coin cost, replaced by the book's discount gold number
        // when the book has a discount.
        int price = chapterInfo.getCoin();
        if (curBook != null) {
            if (curBook.hasDiscount()) {
                price = curBook.getDiscountGoldNum();
            }
        }
        User user = PreferenceStore.getUserInfo();
        VipAccount vipAccount = PreferenceStore.getVipInfo();
        
        int goldNum = 0;
        int couponNum = 0;
        if(user != null){
            // Gold is rounded to a whole number. With no stored user, both balances stay 0.
            goldNum = Math.round(user.getAndroidGoldNum());
            couponNum = user.getCoupon();
        }

        tvChapterPrice.setText(price + "金币");
        List<Chapter> chapterList = new ArrayList<Chapter>();
        chapterList.add(chapterInfo);
        // payNum is what this one chapter actually costs the user. If it equals the list price,
        // the plain style is restored, which undoes any strike-through left from an earlier
        // chapter. Otherwise, for example with price 20 and payNum 15, the 20 is struck through in
        // grey and 15 appears beside it.
        int payNum = R2aActivity.calculatePayNum(chapterList, price, curBook);
        
        if(price == payNum){
            tvChapterPrice.setPaintFlags(tvChapterPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tvChapterPrice.setTextColor(priceTextColors);
            tvChapterPriceDiscount.setVisibility(View.GONE);
        }else{
            Paint paint = tvChapterPrice.getPaint();
            //中间加线
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvChapterPrice.setTextColor(getResources().getColor(R.color.col_919191));
            
            boolean isVip =  vipAccount != null && vipAccount.getVipFreeTime() > 0;
            
            tvChapterPriceDiscount.setVisibility(View.VISIBLE);
            tvChapterPriceDiscount.setText(String.format(Locale.getDefault(), "%d金币", payNum));
            setStyleText(isVip, tvChapterPriceDiscount);
        }
        // Auto-buy defaults to on when the book has no flag file; otherwise the saved flag
        // decides.
        boolean isAutoBuy = true;
        if(FileUtil2.fileExist(PathUtil.getBuyFlagAutoPath(curBook.getBookID()))) {
            isAutoBuy = PathUtil.isBuyFlagAuto(curBook.getBookID());
        }
        // The listener is detached so restoring the saved state is not reported as a user change.
        cbAutoBuy.setOnCheckedChangeListener(null);
        cbAutoBuy.setChecked(isAutoBuy);
        cbAutoBuy.setOnCheckedChangeListener(checkedChangeListener);
        
        tvUserGoldNum.setText("余额：" + goldNum + "  金币 + " + couponNum + "  代金券");
        int number = chapterInfo.getCoin();
        if (curBook != null) {
            if (curBook.hasDiscount()) {
                number = curBook.getDiscountGoldNum();
            }
        }
        // Shows the top-up label when the price is positive and gold plus coupons fall short. For
        // example, price 30 with 10 gold and 15 coupons gives 25 < 30. A zero price never triggers
        // it, and with no book set the label keeps its previous text.
        if(number > 0 && goldNum + couponNum < number){
            btnBuy.setText(tips);
        }else{
            if(curBook != null){
                btnBuy.setText("购买本" + curBook.getUnit1());
            }
        }
    
        // For VIP books, no VIP free time gives openVipTips and positive free time gives the
        // batch-download label.
        if (curBook != null && curBook.isVip()) {
            
            long free =  vipAccount != null ? vipAccount.getVipFreeTime() : 0;
            if(free <= 0){
                tvBatchBuy.setText(openVipTips);
            }else{
                tvBatchBuy.setText("批量下载");
            }
        } else {
            // Because updateUI runs after initView, this takes precedence over initView's
            // free-book hiding for non-VIP books. The discount check below runs last and wins.
            tvBatchBuy.setVisibility(VISIBLE);
        }
        if(curBook != null && curBook.hasDiscount()){
            tvBatchBuy.setVisibility(GONE);
        }
    }
    
    /**
     * No-op until setChapterInfo has run. The button label here uses the book's unit when a book is set.
     */
    public void updateUserGoldNubmer(int goldNum, int couponNum){
        if(tvUserGoldNum != null && chapterInfo != null){
            
            // Uses the balances passed in rather than the stored user, with the same shortfall
            // rule as updateUI.
            String couponStr =  " + " + couponNum + "  代金券";
            tvUserGoldNum.setText("余额：" + goldNum+ " 金币" +couponStr);
            int number = chapterInfo.getCoin();
            if (curBook != null) {
                if (curBook.hasDiscount()) {
                    number = curBook.getDiscountGoldNum();
                }
            }
            if(number > 0 && goldNum + couponNum < number){
                btnBuy.setText(tips);
            }else{
                btnBuy.setText(curBook != null ? "购买本" + curBook.getUnit1() : "购买本章");
            }
        }
    }

	/**
	 * Shows the preview image matching top-to-bottom or left-to-right reading. Both images are
	 * bound in initView, so setChapterInfo must have run first.
	 */
	public void onRollChanged(boolean isTopBottom) {
		if(isTopBottom){
			preImageViewTopBottom.setVisibility(View.VISIBLE);
			preImageViewLeftRight.setVisibility(View.GONE);
		}else{
			preImageViewLeftRight.setVisibility(View.VISIBLE);
			preImageViewTopBottom.setVisibility(View.GONE);
		}
	}
}
