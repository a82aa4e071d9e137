/*
 * Fills a gold-coin recharge row from a RechargeItem. The row shows the price with an optional
 * VIP-gift suffix, the coin count, a coupon bonus, a coloured save-money tag, and a selected or
 * plain border taken from the row's state. bindViews and releaseViews both run updatePrices.
 * Subclasses change the price string by overriding getPriceText, and they can restyle
 * discountView, which is protected.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.divider.AbstractItemHolder;

import app.recharge.RechargeItem;
import app.util.StringUtils;

public class GoldCoinRechargeHolder extends AbstractItemHolder {
    TextView goldCountView;
    TextView priceView;
    TextView couponView;
    View contentLayout;

    /**
     * Protected so GoldCoinDiscountHolder can reuse it as its discount tag.
     */
    protected TextView discountView;


    public GoldCoinRechargeHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void initView(View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        goldCountView = (TextView) findView(R.id.tmp_act_goldcoin_rechrage_gold_numer);
        priceView = (TextView) findView(R.id.tmp_act_goldcoin_rechrage_gold_price);
        couponView = (TextView) findView(R.id.tmp_act_goldcoin_rechrage_gold_desc);
        contentLayout = findView(R.id.item_recharge_content_layout);
        discountView = (TextView) findView(R.id.tmp_act_goldcoin_rechrage_right_tv);
    }

    @Override
    protected void bindViews() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        updatePrices();
    }

    /**
     * This is the default price text. updatePrices calls it, so an override changes the text that
     * receives the spans there.
     */
    protected String getPriceText(RechargeItem item) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return item.getShowPriceText();
    }

    protected void updatePrices() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Requires a non-null item; GoldCoinDiscountHolder checks this before calling.
        RechargeItem item = (RechargeItem) getItem().getData();

        int vipCount = item.getVipCount();
        String vipPriceStr = vipCount > 0 ? "(赠VIP)" : "";

        String priceStr = getPriceText(item);

        // The VIP suffix is added only when vipCount is positive and the item has no discount.
        // Sizes are in dip because of the true flag. With price "30元" (length 3) and the
        // 6-character suffix, the suffix gets 13dip over [3, 9), the price gets 17dip over [0, 3),
        // and all nine characters are bold.
        if (StringUtils.isNotEmptyV2(vipPriceStr) && !item.hasDiscount()) {
            SpannableString spannableString = new SpannableString(priceStr + vipPriceStr);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), priceStr.length(), priceStr.length() + vipPriceStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new AbsoluteSizeSpan(17, true), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length() + vipPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(spannableString);
        } else {
            // There is no size span here, so the price keeps the TextView's own size.
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(spannableString);
        }

        int coupon = item.getCoupon();
        String goldCountStr = item.getCoin() + "金币";
        String couponDes = "";
        // A coupon of zero or less leaves the description empty, which also clears text left by a
        // reused row.
        if (coupon <= 0) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        } else {
            couponDes = "+" + coupon + "代金券";
        }
        goldCountView.setText(goldCountStr);
        couponView.setText(couponDes);


        String saveMoneyLabel = item.getSaveMoneyLabel();
        // The tag is shown only when StringUtils.isNotEmptyV2 accepts the label. "首充", after
        // trimming, gets one fill colour, and any other label gets the other.
        if (StringUtils.isNotEmptyV2(saveMoneyLabel)) {
            discountView.setText(saveMoneyLabel);
            discountView.setVisibility(View.VISIBLE);
            Drawable drawable = discountView.getBackground();
            // The fill is changed only when the background is a GradientDrawable; any other
            // background keeps its look.
            if (drawable instanceof GradientDrawable) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                GradientDrawable gd = (GradientDrawable) drawable;
                gd.setColor(Color.parseColor(saveMoneyLabel.trim().equals("首充") ? "#d7b282" : "#f17058"));
                discountView.setBackgroundDrawable(gd);
            }
        } else {
            discountView.setVisibility(View.GONE);
        }

        boolean checked = false;
        try {
            // A null state gives the plain border. A state of another type fails the cast; the
            // exception is caught and printed, and the border is left as it was.
            ToggleState2 toggleState = (ToggleState2) getItem().getState();
            if (toggleState != null && toggleState.getChecked()) {
                checked = true;
            }

            contentLayout.setBackgroundResource(checked ? R.drawable.sh_layout_recharge_border_only_selected : R.drawable.sh_layout_recharge_border_only);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    /**
     * Repaints the row from the current item.
     */
    @Override
    protected void releaseViews() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        updatePrices();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    public void refresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
