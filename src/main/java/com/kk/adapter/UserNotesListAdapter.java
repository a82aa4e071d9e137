/*
 * Lists PageInfoRecordDao.BookSummary values, each summarising a book's notes, in one row layout
 * bound by NoteListHolder. The adapter has no state, and its teardown hook does nothing.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.NoteListHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.app.db.PageInfoRecordDao;

public class UserNotesListAdapter extends MyBaseAdapter<PageInfoRecordDao.BookSummary, Void> {

    public UserNotesListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // The nested BookSummary class is the registered row type, so every summary uses
        // item_user_notes_list.
        this.addViewType(PageInfoRecordDao.BookSummary.class, R.layout.item_user_notes_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder<PageInfoRecordDao.BookSummary, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // One NoteListHolder is created for each inflated row view.
        return new NoteListHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
