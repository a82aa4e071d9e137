/*
 * Lists font choices whose row layout follows each item's UI state: checked, normal, or a default
 * layout for any other state. getLayoutResId reads that state from the data wrapped in each list
 * item, and createViewHolder binds every layout with FontChoiceHolder. getView applies the current
 * theme to rows inflated on that call.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.FontChoiceHolder;
import app.resource.manager.ThemeManager;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.AppInfoItem;
import com.zalratec.model.ItemState;

import java.util.Set;

public class ReadChoiceFontAdapter extends NewBaseViewAdapter {


    public ReadChoiceFontAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // All three layouts that getLayoutResId can return are registered under AppInfoItem.
        addViewType(AppInfoItem.class, R.layout.item_read_choice_font);
        addViewType(AppInfoItem.class, R.layout.item_read_choice_font_checked);
        addViewType(AppInfoItem.class, R.layout.item_read_choice_font_normal);
    }

    @Override
    protected BaseViewHolder createViewHolder(View v, Context context,
            int viewType, Object data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new FontChoiceHolder(v, context);
    }

    @Override
    protected int getLayoutResId(ListItem2 dataTag, Set<Integer> viewTypes, int index) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // The wrapped data must be an ItemState. stateUI 1 selects the checked layout, 0 the
        // normal one, and any other value, say 2, falls through to item_read_choice_font.
        int state = ((ItemState) dataTag.getData()).getStateUI();
        if(state == 1){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return R.layout.item_read_choice_font_checked;
        }else if(state == 0){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return R.layout.item_read_choice_font_normal;
        }
        return R.layout.item_read_choice_font;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Set before super.getView replaces convertView, so only rows inflated on this call are
        // themed. Recycled rows keep the theme applied when they were first inflated.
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
