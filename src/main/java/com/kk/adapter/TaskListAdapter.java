/*
 * Binds each TaskInfo to the item_act_main_task_list layout through a DownloadTaskHolder.
 * onInitViewType registers that single pairing and onCreateViewHolder builds the holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.DownloadTaskHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;

/**
 * List of download tasks built on the SDK TaskInfo model.
 */
public class TaskListAdapter extends MyBaseAdapter<TaskInfo, Void> {
    /**
     * Takes only the context. Registration happens in onInitViewType, which this constructor does
     * not call itself.
     */
    public TaskListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A second class added here would also be routed to DownloadTaskHolder, since
        // onCreateViewHolder gets no type to branch on.
        addViewType(TaskInfo.class, R.layout.item_act_main_task_list);
    }

    @Override
    protected BaseItemHolder<TaskInfo, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Only TaskInfo is registered, so every row is a DownloadTaskHolder.
        return new DownloadTaskHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
