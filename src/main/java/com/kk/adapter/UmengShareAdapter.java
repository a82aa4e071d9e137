/*
 * Shows ShareItem entries in the item_share_panel layout, building a ShareHolder for each row.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.ShareHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.ShareItem;

public class UmengShareAdapter extends MyBaseAdapter<ShareItem, Void> {
    public UmengShareAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Uses the same ShareItem class as TaskCenterShareAdapter but a different layout, so the
        // two share panels can differ in look while reading the same model.
        addViewType(ShareItem.class, R.layout.item_share_panel);
    }

    @Override
    protected BaseItemHolder<ShareItem, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Every row gets a ShareHolder, since ShareItem is the only registered class.
        return new ShareHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
