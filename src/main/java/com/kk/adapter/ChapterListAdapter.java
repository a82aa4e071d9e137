/*
 * List-view adapter for BookChapter rows in the chapter info layout, each bound by
 * ChapterInfoHolder with the Book from the constructor and with ChapterState as the per-item
 * state. getView wraps the base inflation and binding so that the current theme is applied only to
 * freshly inflated views.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.ChapterInfoHolder;
import app.ui.holder.ChapterState;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import app.resource.manager.ThemeManager;
import com.app.R;
import com.kk.base.BaseItemHolder;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;

public class ChapterListAdapter extends MyBaseAdapter<BookChapter,ChapterState> {
    private Book user;

    public ChapterListAdapter(Context context, Book user) {
        super(context);
        this.user = user;
    }

    @Override
    protected void onInitViewType() {
        addViewType(BookChapter.class, R.layout.item_chapter_info);
    }

    @Override
    protected BaseItemHolder<BookChapter, ChapterState> onCreateViewHolder(
            View itemView, Context context) {
        return new ChapterInfoHolder(itemView, context, user);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked before super.getView, which returns a view even when convertView is null. A
        // recycled row was themed when it was first created, so the theme is applied once per view
        // and not on every bind.
        boolean isNewView=convertView==null;
        View v=super.getView(position, convertView, parent);
        if(isNewView)
            ThemeManager.getInstance().applyTheme(v);
        return v;
    }

    @Override
    protected void onDestory() {

    }

}
