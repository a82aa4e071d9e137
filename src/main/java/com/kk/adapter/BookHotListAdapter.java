/*
 * Shows Book items in the same hot-list layout that the BookInfo adapter uses, but binds them
 * through BookListImageViewHolder, with Void as the per-item state type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookListImageViewHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.Book;

public class BookHotListAdapter extends MyBaseAdapter<Book,Void> {
    /**
     * The constructor always overwrites this default of 3, so every holder gets the caller's
     * value.
     */
    private int spanCount=3;
    public BookHotListAdapter(Context context,int spanCount) {
        super(context);
        this.spanCount=spanCount;
    }

    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_book_hot_list);
    }

    @Override
    protected BaseItemHolder<Book,Void> onCreateViewHolder(View itemView, Context context) {
        return new BookListImageViewHolder(itemView,context,spanCount);
    }

    @Override
    protected void onDestory() {

    }

}
