/*
 * Shows BookInfo items in the hot-list layout, each bound by BookListViewHolder2, with Void as the
 * per-item state type. Every holder receives the span count passed to the constructor.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookListViewHolder2;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import app.book.BookInfo;
import com.app.R;
import com.kk.base.BaseItemHolder;

public class BookHotAdapter extends MyBaseAdapter<BookInfo,Void> {
    /**
     * The constructor always overwrites the default of 3, so that value never reaches a holder.
     */
    private int spanCount=3;
    public BookHotAdapter(Context context,int spanCount) {
        super(context);
        this.spanCount=spanCount;
    }

    @Override
    protected void onInitViewType() {
        addViewType(BookInfo.class, R.layout.item_book_hot_list);
    }

    @Override
    protected BaseItemHolder<BookInfo,Void> onCreateViewHolder(View itemView, Context context) {
        return new BookListViewHolder2(itemView,context,spanCount);
    }

    @Override
    protected void onDestory() {

    }
}
