/*
 * Shows PayOption entries, each inflated from item_pay_type and bound by a PayTypeHolder typed
 * with ToggleState2. onInitViewType registers the single row type, onCreateViewHolder builds the
 * holder for each row view, and onDestory releases nothing.
 */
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
 * 支付方式adapter
 */
public class PayTypeAdapter extends
        MyBaseAdapter<PayOption, ToggleState2> {

    public PayTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(PayOption.class, R.layout.item_pay_type);
    }

    @Override
    protected BaseItemHolder<PayOption, ToggleState2> onCreateViewHolder(
            View v, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Every row gets a PayTypeHolder, so it must handle each PayOption the list is given.
        return new PayTypeHolder(v, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

}
