/*
 * Shows a membership plan option: day count, current price, a struck-through original price, and a
 * background that marks the selected option. bindPrices does all of it and runs on both bind and
 * refresh.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.MembershipPlan;

import com.kk.base.BaseItemHolder;

/**
 * 会员充值选项
 */
public class VipRechargeHolder extends BaseItemHolder<MembershipPlan, SelectionState2> {

    /**
     * 显示天数的控件
     */
    TextView dayNumView;

    /**
     * 显示现价的控件
     */
    TextView newPriceView;

    /**
     * 显示原价的控件
     */
    TextView oldPriceView;

    /**
     * 分隔线视图
     */
    View dividerView;

    public VipRechargeHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        dayNumView = (TextView) find(R.id.item_vip_recharge_day_num);
        newPriceView = (TextView) find(R.id.item_vip_recharge_new_price);
        oldPriceView = (TextView) find(R.id.item_vip_recharge_old_price);
        dividerView = find(R.id.item_vip_recharge_line_for_septor);
    }

    @Override
    protected void onBindItem() {
        bindPrices();
    }

    private void bindPrices() {
        MembershipPlan plan = getItem().getData();
        dayNumView.setText(plan.getDayNum() + "天");
        // Prices are cast to int, which truncates, so 19.9 shows as ￥19.
        newPriceView.setText("￥" + (int) plan.getNewPrice());
        Paint paint = oldPriceView.getPaint();
        // OR-ing the flag keeps the paint's other flags and makes repeated binds harmless.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView.setText(String.valueOf((int) plan.getOldPrice()));

        // Compares the raw prices, not the truncated ones; when equal the old price and its
        // divider are hidden, otherwise both are made visible again for recycled rows.
        if (plan.getOldPrice() == plan.getNewPrice()) {
            oldPriceView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            oldPriceView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        // Expects a non-null SelectionState2 on every item.
        if(getItem().getState().getSelected()){
            getRootView().setBackgroundResource(R.drawable.sh_layout_recharge_border_only_selected);
        }else {
            getRootView().setBackgroundResource(R.drawable.sh_layout_recharge_border_only);
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindPrices();
    }

    @Override
    protected void onDestroy() {

    }
}
