/*
 * Shows ShareItem entries in the task center share panel layout, building a TcShareHolder for each
 * row.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.TcShareHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.ShareItem;

public class TaskCenterShareAdapter extends MyBaseAdapter<ShareItem, Void> {
    public TaskCenterShareAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // This is the single registration. UmengShareAdapter registers the same class against
        // item_share_panel instead, so the two adapters differ only in layout and holder.
        addViewType(ShareItem.class, R.layout.item_tc_share_panel);
    }

    @Override
    protected BaseItemHolder<ShareItem, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // No type check is needed, because the adapter's type parameter and its one registration
        // are both ShareItem.
        return new TcShareHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
