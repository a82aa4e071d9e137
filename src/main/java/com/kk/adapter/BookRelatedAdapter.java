/*
 * Shows related books in a list built on the SDK's generic base adapter, typed by Book with Void
 * as the second type argument; Book items map to the related-book row layout, and each view is
 * bound by a RelatedBookHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.RelatedBookHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

public class BookRelatedAdapter extends MyBaseAdapter<Book, Void> {

    public BookRelatedAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Book.class, R.layout.item_book_related);
    }

    @Override
    protected com.kk.base.BaseItemHolder<Book, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A new holder is made per inflated view, and because this factory form receives no
        // viewType, one holder class serves all rows.
        return new RelatedBookHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
