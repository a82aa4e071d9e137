/*
 * Supplies a recycler-view list of reward coin entries: CoinItem is the one item class registered,
 * mapped to the award row layout, and every view passed to onCreateViewHolder is wrapped in a
 * CoinAwardHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CoinAwardHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.CoinItem;

public class BookReadingRewardAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {

    public BookReadingRewardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(CoinItem.class, R.layout.item_br_award_layout);
    }

    @Override
    protected RecyclerItemHolder onCreateViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The viewType argument is ignored because only one type is registered, so each new view
        // gets the same holder class.
        return new CoinAwardHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
