/*
 * Shows task center rows from three model classes in one layout. Each row is bound by a
 * TaskCenterHolder typed on the SDK ListItem.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.TaskCenterHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.AppAdvert;
import com.zalratec.model.ListItem2;
import com.zalratec.model.TimestampedString;

public class TaskCenterListAdapter extends MyBaseAdapter<ListItem, Void> {
    public TaskCenterListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // ListItem2 here is the com.zalratec.model class from the imports, not the SDK adapter
        // ListItem2. Changing that import changes which objects match this row type.
        addViewType(ListItem2.class, R.layout.item_tc_list_layout);
        addViewType(TimestampedString.class, R.layout.item_tc_list_layout);
        addViewType(AppAdvert.class, R.layout.item_tc_list_layout);
    }

    @Override
    protected BaseItemHolder<ListItem, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // All three registered classes share this layout and this one holder, which is typed on
        // ListItem rather than on any of the three.
        return new TaskCenterHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
