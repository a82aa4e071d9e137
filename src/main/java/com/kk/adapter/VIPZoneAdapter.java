/*
 * Shows BookSection3 sections as cards in a recycler list, one layout for all. createItemHolder
 * delegates to createHolder, whose VipZoneCardHolder return type lets a subclass replace holder
 * creation and still keep the narrower type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.VipZoneCardHolder;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;
import com.zalratec.model.BookSection3;

/**
 * VIP专区
 */
public class VIPZoneAdapter extends NewRecyclerViewAdapter {

    public VIPZoneAdapter(Context context) {
        super(context);
    }


    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // One registration means every section is inflated from item_vip_zone_card1.
        this.addViewType(BookSection3.class, R.layout.item_vip_zone_card1);
    }

    @Override
    protected RecyclerItemHolder createItemHolder(View view, Context context, int viewType) {
        // The view type is forwarded, but the single registered type leaves nothing to choose.
        return createHolder(view, context, viewType);
    }

    protected VipZoneCardHolder createHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // A new VipZoneCardHolder is made per card view.
        return new VipZoneCardHolder(view, context);
    }


    @Override
    protected void onRelease() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
