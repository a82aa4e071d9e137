/*
 * Binds a Coupon to a voucher row: expiry date, amount, status badge and colour scheme. Binding
 * and refreshing both call bindItemData. That method decides from the coupon status whether the
 * voucher is usable, then applyColorScheme tints the texts, the arrow and the amount background to
 * match.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Coupon;
import app.util.DateUtils;

public class VoucherItemHolder extends com.kk.base.BaseItemHolder<Coupon, Void> {

    //日期
    TextView dateText;
    //数量
    TextView numberText;
    TextView numberDescText;
    //状态
    ImageView statusIcon;
    //箭头
    ImageView arrowIcon;
    //数量布局
    LinearLayout numberLayout;

    public VoucherItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {

        dateText = find(R.id.item_vouchers_date);
        numberText = find(R.id.item_vouchers_number);
        numberDescText = find(R.id.item_vouchers_number_desc);
        statusIcon = find(R.id.item_vouchers_status);
        arrowIcon = find(R.id.item_vouchers_right_iv);
        numberLayout = find(R.id.item_vouchers_number_layout);
    }

    @Override
    protected void onBindItem() {
        bindItemData();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    /**
     * 当数据发生了变化，显示变化
     */
    @Override
    protected void onRefreshView() {
        bindItemData();
    }


    @Override
    protected void onDestroy() {
        // Only the date view reference is cleared here; the other view fields are kept.
        dateText = null;
    }

    /**
     * 绑定数据
     */
    private void bindItemData() {
        Coupon coupon = getItem().getData();
        // A null coupon returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (coupon == null) return;

        boolean isEnable = true;

        // The end date is shown in the pattern year.month.day after a fixed prefix.
        dateText.setText(String.format(
                "有效期至:%s", DateUtils.formatDateV2(coupon.getEndDate(), "yyyy.MM.dd")));

        int realMoney = coupon.getCoupon();
        numberText.setText(String.format("%d", realMoney));

        // Status 0 and status 2 each show their own badge and mark the row as unusable. Any other
        // status hides the badge and keeps the row usable.
        if (coupon.getStatus() == 0) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_vouchers_used);
            isEnable = false;
        } else if (coupon.getStatus() == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.icon_vouchers_overd);
            isEnable = false;
        } else {
            statusIcon.setVisibility(View.GONE);
        }


        // The colours are applied on every bind because holders are reused; an enabled row has to
        // undo the gray tint left by a disabled one.
        applyColorScheme(isEnable);
    }

    /**
     * 应用单元格配色
     *
     * @param isEnable true:可用,false:不可用
     */
    private void applyColorScheme(boolean isEnable) {
        if (isEnable) {
            // Enabled rows take the theme colour from resources through getMyContext and use the
            // normal amount background.
            int themeColor = getMyContext().getResources().getColor(R.color.col_529bff);
            numberText.setTextColor(themeColor);
            numberDescText.setTextColor(themeColor);
            dateText.setTextColor(themeColor);
            arrowIcon.setColorFilter(themeColor);
            numberLayout.setBackgroundResource(R.drawable.icon_my_vouchers_bg_n);
        } else {
            // Disabled rows share one fixed light gray for all texts and the arrow, plus a
            // separate background drawable.
            int disableTextColor = Color.parseColor("#d4d4d4");
            numberText.setTextColor(disableTextColor);
            numberDescText.setTextColor(disableTextColor);
            dateText.setTextColor(disableTextColor);
            arrowIcon.setColorFilter(disableTextColor);
            numberLayout.setBackgroundResource(R.drawable.ic_d_64);
        }
    }
}
