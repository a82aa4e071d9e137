/*
 * Supplies a list adapter for Chapter items, each inflated from the batch-download child layout
 * and bound by a BatchChildHolder. The view mode given at construction is passed unchanged to
 * every holder, so all rows of one adapter share that mode.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Chapter;

import com.kk.base.BaseItemHolder;
import app.ui.holder.BatchChildHolder;
import app.ui.holder.ItemStateFlags;

public class BatchDownChildAdapter extends MyBaseAdapter<Chapter,ItemStateFlags> {
    private final int viewMode;
    public BatchDownChildAdapter(Context context,int viewMode){
        super(context);
        this.viewMode=viewMode;
    }

    @Override
    protected void onInitViewType() {
        addViewType(Chapter.class,R.layout.item_batch_down_child);
    }

    @Override
    protected BaseItemHolder<Chapter, ItemStateFlags> onCreateViewHolder(View itemView, Context context) {
        // Passes 0 as the third argument, where the expandable adapter passes 1 to the same holder
        // class.
        return new BatchChildHolder(itemView,context,0,viewMode);
    }

    @Override
    protected void onDestory() {

    }

}
