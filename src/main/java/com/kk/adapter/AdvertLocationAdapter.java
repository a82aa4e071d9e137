/*
 * Binds AdvertItem entries to one advert row layout. Each holder is created with the location
 * value given to the constructor, so every row of one adapter shares the same location.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.AdvertLocationHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.AdvertItem;

public class AdvertLocationAdapter extends MyBaseAdapter<AdvertItem, Void> {

    /**
     * The value is copied into each AdvertLocationHolder when it is created, so changing it later
     * would only reach holders created afterwards.
     */
    int location = 0;

    public AdvertLocationAdapter(Context context,int location) {
        super(context);
        this.location=location;
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        this.addViewType(AdvertItem.class, R.layout.item_advert_location_item);
    }

    @Override
    protected com.kk.base.BaseItemHolder<AdvertItem, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // The holder is given the adapter's location alongside the inflated view.
        return new AdvertLocationHolder(itemView, context, location);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }
}
