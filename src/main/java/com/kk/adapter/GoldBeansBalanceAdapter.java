/*
 * Shows CoinRecord rows in a RecyclerView adapter. It registers CoinRecord against the
 * item_my_gold_beans_balance layout and binds every row with a GoldBeansHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.app.R;
import com.zalratec.model.CoinRecord;
import com.kk.base.BaseItemHolder;
import com.kk.base.NewRecyclerViewAdapter;

import app.ui.holder.GoldBeansHolder;

public class GoldBeansBalanceAdapter extends NewRecyclerViewAdapter<BaseItemHolder> {

    public GoldBeansBalanceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        addViewType(CoinRecord.class, R.layout.item_my_gold_beans_balance);
    }

    @Override
    protected BaseItemHolder createItemHolder(View itemView, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return new GoldBeansHolder(itemView, context);
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
