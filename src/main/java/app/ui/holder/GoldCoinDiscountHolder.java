/*
 * Shows a recharge row for a RechargeItem that may carry a discount. It adds a struck-through
 * original price and replaces the parent's save-money tag with a discount tag. It also overrides
 * getPriceText, which the parent's updatePrices calls, so the row shows the discounted price.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.app.R;

import app.recharge.RechargeItem;
import app.util.NumberUtil;

public class GoldCoinDiscountHolder extends GoldCoinRechargeHolder {

    private TextView oldPriceView;


    public GoldCoinDiscountHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void initView(View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.initView(view);
        TextView oldPrice = (TextView) findView(R.id.tmp_act_goldcoin_old_price_tv);
        oldPriceView = oldPrice;
        // OR-ing in the strike-through flag keeps the paint flags the layout already set.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void updatePrices() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        RechargeItem item = (RechargeItem) getItem().getData();
        // A null item returns before the parent runs, so every view keeps its previous content.
        if (item == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }

        // The parent sets discountView first; for discounted items, its text and colour are
        // overwritten below.
        super.updatePrices();

        oldPriceView.setText("" + item.getShowPriceText());

        if (item.hasDiscount()) {
            // The discount is divided by 10 and passed to NumberUtil.formatNumber with one
            // decimal. If that gives 8.5, the tag reads "8.5折"; 8.0 becomes "8折" because ".0" is
            // removed.
            float ff = NumberUtil.formatNumber(item.getDiscount() / 10.0f, 1);
            String discountStr = String.valueOf(ff).replace(".0", "") + "折";
            discountView.setText(discountStr);
            discountView.setVisibility(View.VISIBLE);
            Drawable drawable = discountView.getBackground();
            if (drawable instanceof GradientDrawable) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                GradientDrawable gd = (GradientDrawable) drawable;
                gd.setColor(Color.parseColor("#f17058"));
                discountView.setBackgroundDrawable(gd);
            }
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPriceText(RechargeItem item) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (item.hasDiscount()) {
            // Amounts below 1 are shown at their undiscounted value.
            if (item.getMoney() < 1) {
                return item.getMoney() + "元";
            } else {
                // Otherwise the price is money times discount over 100. Money 30 with discount 80
                // gives 24.0, and if formatNumber keeps it as 24.0, the text is "24元".
                String rv = NumberUtil.formatNumber(item.getMoney() * item.getDiscount() / 100.0f, 1) + "元";
                return rv.replace(".0", "");
            }
        } else {
            return item.getShowPriceText();
        }
    }
}
