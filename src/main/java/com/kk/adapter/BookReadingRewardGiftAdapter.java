/*
 * Backs a list of award records on the base view adapter: AwardRecord items are registered against
 * the award record row layout, and each row view handed to onCreateViewHolder is bound by a
 * GiftAwardHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.GiftAwardHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.AwardRecord;

public class BookReadingRewardGiftAdapter extends NewBaseViewAdapter {

    public BookReadingRewardGiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(AwardRecord.class, R.layout.item_award_record_layout);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Neither viewType nor item is examined, so registering a second item class here would
        // still produce a GiftAwardHolder for its rows.
        return new GiftAwardHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
