/*
 * Lays out a settings list from four model classes, each with its own layout. initViewTypes ties
 * TitledItem, CheckableOption, Placeholder and Filler to their layouts, and createViewHolder picks
 * the holder by testing the class of the bound object rather than the viewType number.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.FooterViewHolder;
import app.ui.holder.PaddingViewHolder;
import app.ui.holder.SettingTitleHolder;
import app.ui.holder.SettingToggleHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.CheckableOption;
import com.zalratec.model.Placeholder;
import com.zalratec.model.Filler;
import com.zalratec.model.TitledItem;

public class SettingAdapter extends NewBaseViewAdapter {
    public SettingAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(TitledItem.class, R.layout.item_setting);
        addViewType(CheckableOption.class, R.layout.item_setting_toggle);
        addViewType(Placeholder.class, R.layout.item_setting_line_b);
        addViewType(Filler.class, R.layout.item_setting_line_s);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object obj) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The checks run Placeholder, then Filler, then CheckableOption, and the first instanceof
        // match wins. Placeholder rows get the padding holder and Filler rows get the footer
        // holder.
        if (obj instanceof Placeholder) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new PaddingViewHolder(view, context);
        } else if (obj instanceof Filler) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new FooterViewHolder(view, context);
        } else if (obj instanceof CheckableOption) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new SettingToggleHolder(view, context);
        }
        // TitledItem, and any object that matches none of the three checks above, gets a
        // SettingTitleHolder. A new model class registered in initViewTypes also lands here unless
        // a branch is added for it.
        return new SettingTitleHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
