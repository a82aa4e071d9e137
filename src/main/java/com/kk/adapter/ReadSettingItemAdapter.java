/*
 * Builds a reading-settings list from several row classes: plain rows, two filler kinds, toggle
 * options and check items. onInitViewType ties each class to its own layout, and createViewHolder
 * picks the holder by the class of the row's data. getView applies the current theme to rows
 * inflated on that call. Adding a row class needs a registration here and a branch in
 * createViewHolder, or it gets ReadSettingTextHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.ReadSettingBlankHolder;
import app.ui.holder.ReadSettingCheckHolder;
import app.ui.holder.ReadSettingSpacerHolder;
import app.ui.holder.ReadSettingTextHolder;
import app.ui.holder.ReadSettingToggleHolder;
import app.resource.manager.ThemeManager;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.CheckableItem;
import com.zalratec.model.CheckableOption;
import com.zalratec.model.Filler;
import com.zalratec.model.ListRowItem;
import com.zalratec.model.Placeholder;

public class ReadSettingItemAdapter extends NewBaseViewAdapter{



    public ReadSettingItemAdapter(Context context) {
        super(context);

    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // ListRowItem has no branch in createViewHolder, so the ReadSettingTextHolder fallback
        // binds it.
        addViewType(ListRowItem.class, R.layout.item_read_setting);
        addViewType(Placeholder.class, R.layout.item_read_setting_b);
        addViewType(Filler.class, R.layout.item_read_setting_l);

        addViewType(CheckableOption.class, R.layout.item_read_setting_toggle);
        addViewType(CheckableItem.class, R.layout.item_read_setting_cb);
    }

    @Override
    protected BaseViewHolder createViewHolder(View v, Context context,
            int viewType, Object data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Each branch pairs a data class with the holder for the layout registered to that class
        // in onInitViewType. Data of any other class, ListRowItem included, gets
        // ReadSettingTextHolder.
        if(data instanceof Placeholder){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new ReadSettingBlankHolder(v, context);
        }else if(data instanceof Filler){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new ReadSettingSpacerHolder(v, context);
        }
        else if(data instanceof CheckableOption){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new ReadSettingToggleHolder(v, context);
        }
        else if(data instanceof CheckableItem){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new ReadSettingCheckHolder(v, context);
        }
        return  new ReadSettingTextHolder(v, context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Captured before super.getView replaces convertView, so the theme is applied once per
        // freshly inflated row and never to a recycled one.
        boolean isInflate = (convertView == null);
        convertView = super.getView(position, convertView, parent);
        if (isInflate) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            ThemeManager.getInstance().apply(convertView);
        }

        return convertView;
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }


}
