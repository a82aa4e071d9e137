/*
 * Shows a list of ReadProgress records, each bound through CloudBookShelfHolder to the single
 * cloud bookshelf row layout. The adapter keeps no state of its own, and its teardown hook does no
 * work.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CloudBookShelfHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.ReadProgress;

public class UserCloudBookShelfAdapter extends MyBaseAdapter<ReadProgress, Void> {

    public UserCloudBookShelfAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // This is the only registered type, so every ReadProgress row is inflated from this
        // layout.
        this.addViewType(ReadProgress.class, R.layout.item_user_cloud_bf_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder<ReadProgress, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // A new CloudBookShelfHolder is made for each inflated row view.
        return new CloudBookShelfHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
