/*
 * Lists purchase records on the generic base adapter, with BuyRecord as the single registered item
 * class, the buy record row layout, and a BuyRecordHolder binding each inflated view.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BuyRecordHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BuyRecord;

public class BuyRecordAdapter extends MyBaseAdapter<BuyRecord, Void> {

    public BuyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(BuyRecord.class, R.layout.item_buy_record);
    }

    @Override
    protected com.kk.base.BaseItemHolder<BuyRecord, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A new holder is made per inflated view rather than per item; this factory form takes no
        // viewType, so all rows share one holder class.
        return new BuyRecordHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
