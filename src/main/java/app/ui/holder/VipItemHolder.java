/*
 * Shows one membership plan row: the level name, the current price and, only when it differs, the
 * old price, both as whole yuan.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.MembershipPlan;

/**
 * 充值会员ListItemHolder
 */
public class VipItemHolder extends BaseViewHolder {

    TextView termView;
    TextView oldCostView;
    TextView newCostView;

    public VipItemHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initViews(View view) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        termView = (TextView) findView(R.id.item_open_vip_list_term);
        oldCostView = (TextView) findView(R.id.item_open_vip_list_cost);
        newCostView = (TextView) findView(R.id.item_open_vip_list_curr_cost);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Null data returns early and leaves the row's previous texts in place.
        MembershipPlan model = (MembershipPlan) getListItem().getData();
        if (model == null) return;

        termView.setText(model.getLevelName());

        // Prices are truncated to int before display and comparison: 30.0 and 25.0 show "25元" with
        // "30元" beside it, while 19.9 and 19.5 both become 19 and the old price is hidden.
        int oldPrice = (int) model.getOldPrice();
        int newPrice = (int) model.getNewPrice();

        String newPriceStr = newPrice + "元";
        newCostView.setText(newPriceStr);

        if (oldPrice != newPrice) {
            String oldPriceStr = oldPrice + "元";
            oldCostView.setText(oldPriceStr);
            oldCostView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the old-price slot's layout space.
            oldCostView.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    protected void onStart() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

    }

    @Override
    protected void refresh() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

    }

}
