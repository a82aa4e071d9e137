/*
 * Drives a two-level expandable list in which DownloadRange group rows each hold Chapter child
 * rows, with one group layout and one child layout registered in the init hooks. The tag from the
 * constructor goes to every group holder and the span count to every child holder, so both stay
 * fixed for the adapter's lifetime.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.aa.sdk.ui.adapter.BaseExpandAdapter;
import com.app.R;
import com.zalratec.model.Chapter;
import com.zalratec.model.DownloadRange;

import com.kk.base.BaseItemHolder;
import app.ui.holder.BatchChildHolder;
import app.ui.holder.BatchGroupHolder;
import app.ui.holder.ItemStateFlags;
import app.ui.holder.ToggleState3;

public class BatchDownExpandAdapter extends BaseExpandAdapter<DownloadRange, ToggleState3, Chapter, ItemStateFlags> {
    String downloadTag;
    private final int spanCount;

    public BatchDownExpandAdapter(Context context, String tag, int spanCount) {
        super(context);
        this.downloadTag = tag;
        this.spanCount = spanCount;
    }

    @Override
    protected void onInitGroupViewType() {
        addGroupViewType(R.layout.item_batch_down_group);
    }

    @Override
    protected void onInitChildViewType() {
        addChildViewType(R.layout.item_batch_down_child);
    }

    @Override
    protected BaseItemHolder<DownloadRange, ToggleState3> onCreateGroupViewHolder(View itemView, Context context) {
        return new BatchGroupHolder(itemView, context, downloadTag);
    }

    @Override
    protected BaseItemHolder<Chapter, ItemStateFlags> onCreateChildViewHolder(View itemView, Context context) {
        // Reuses the flat chapter adapter's holder class, but passes 1 as the third argument and
        // the span count in the place where that adapter passes its view mode.
        return new BatchChildHolder(itemView, context, 1, spanCount);
    }

    @Override
    protected void onDestory() {

    }

}
