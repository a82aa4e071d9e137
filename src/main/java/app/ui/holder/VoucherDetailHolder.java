/*
 * Shows one coupon record's amount, source and formatted time. onInitViews finds the three text
 * views, and both onBindItem and onRefreshView call bindVoucher to fill them.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.base.BaseItemHolder;
import app.util.DateUtils;
import com.app.R;
import com.zalratec.model.CouponRecord;

public class VoucherDetailHolder extends BaseItemHolder<CouponRecord, Void> {

    TextView goldNumber, from, date;

    public VoucherDetailHolder(View itemView, Context context) {

        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {

        goldNumber = (TextView) find(R.id.item_vouchers_detail_gold_number);
        from = (TextView) find(R.id.item_vouchers_detail_from);
        date = (TextView) find(R.id.item_vouchers_detail_date);
    }

    @Override
    protected void onBindItem() {

        bindVoucher();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {

        bindVoucher();
    }

    @Override
    protected void onDestroy() {

        // After this, bindVoucher must not run again, since it calls setText on goldNumber without
        // a null check.
        goldNumber = null;
    }

    private void bindVoucher() {

        // A missing wrapper or record leaves all three views unchanged.
        if (getItem() == null || getItem().getData() == null) {

            return;
        }
        CouponRecord voucher = getItem().getData();

        if (voucher != null) {

            // %d needs an integer-typed coupon value, so a coupon of 50 shows as 50代金券. The time
            // goes through DateUtils.formatDateV2 after the 获得时间 prefix.
            goldNumber.setText(String.format("%d代金券", voucher.getCoupon()));
            date.setText(String.format("获得时间:%s", DateUtils.formatDateV2(voucher.getAddTime())));
            from.setText(String.format("来自:%s", voucher.getSource()));
        }
    }
}
