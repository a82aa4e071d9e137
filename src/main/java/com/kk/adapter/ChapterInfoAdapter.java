/*
 * Renders BookChapter items in the chapter info layout on the RecyclerView base adapter, binding
 * each through ChapterInfoHolder2. Every holder shares the Book given at construction, and
 * onDestroy has nothing to release.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.ChapterInfoHolder2;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;

public class ChapterInfoAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {
    private Book book;

    public ChapterInfoAdapter(Context context,Book book) {
        super(context);
        this.book=book;
    }


    @Override
    protected void onInitViewType() {
        addViewType(BookChapter.class,R.layout.item_chapter_info);
    }

    @Override
    protected RecyclerItemHolder onCreateItemHolder(View itemView, Context context, int viewType) {
        return new ChapterInfoHolder2(itemView,context,book);
    }


    @Override
    protected void onDestroy() {

    }


}
