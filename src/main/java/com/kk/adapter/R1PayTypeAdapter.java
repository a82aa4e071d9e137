package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.PayTypeHolder;
import app.ui.holder.ToggleState2;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.PayOption;

/**
 * r1 支付方式列表adapter
 */

public class R1PayTypeAdapter extends MyBaseAdapter<PayOption, ToggleState2> {
    public R1PayTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Same PayOption rows as PayTypeAdapter, but inflated from item_pay_type_r1 and bound by
        // PayTypeHolder.
        addViewType(PayOption.class, R.layout.item_pay_type_r1);

    }

    @Override
    protected BaseItemHolder<PayOption, ToggleState2> onCreateViewHolder(View v, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Every row gets a PayTypeHolder, so it has to handle each PayOption the list is given.
        return new PayTypeHolder(v, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
