/*
 * Lists PagePositionRecord entries in one of three note layouts chosen by each record's item type.
 * Every row is bound with a ChapterNoteHolder, and each newly inflated row gets the current theme.
 * onInitViewType registers all three layouts for the record class, getLayoutResId picks one per
 * record, and getView themes the view that the base adapter returns.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.ChapterNoteHolder;
import app.resource.manager.ThemeManager;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.PagePositionRecord;

import java.util.Set;

public class PageInfoPositionRecordAdapter extends NewBaseViewAdapter {

    public PageInfoPositionRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(Object data, Set<Integer> viewTypes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (data instanceof PagePositionRecord) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            PagePositionRecord dataX = (PagePositionRecord) data;
            // Item type 0 maps to item_note, 1 to item_note_b and 2 to item_note_l. A record with
            // item type 3, like any data that is not a record, falls through to item_note below.
            if (dataX.getItemType() == 0) {
                return R.layout.item_note;
            } else if (dataX.getItemType() == 1) {
                return R.layout.item_note_b;
            } else if (dataX.getItemType() == 2) {
                return R.layout.item_note_l;
            }
        }
        return R.layout.item_note;
    }

    @Override
    protected BaseViewHolder createViewHolder(View v, Context context,
            int viewType, Object data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // One holder class is used for all three note layouts, whichever getLayoutResId picked.
        return new ChapterNoteHolder(v, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Recorded before super.getView replaces convertView, so the theme is applied only to rows
        // inflated on this call. A recycled view keeps the theme it received when it was first
        // inflated.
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

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Registers the three layouts that getLayoutResId can return, all under
        // PagePositionRecord.
        addViewType(PagePositionRecord.class, R.layout.item_note);
        addViewType(PagePositionRecord.class, R.layout.item_note_b);
        addViewType(PagePositionRecord.class, R.layout.item_note_l);
    }

}
