/*
 * Feeds BookInfo items into the search-recommend grid layout through NewBaseViewAdapter. Each row
 * is bound by a BookSearchRecommendHolder that receives the span count set at construction.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookSearchRecommendHolder;

import app.book.BookInfo;
import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;

public class BookSearchRecommendAdapter extends NewBaseViewAdapter {
    private int spanCount;

    public BookSearchRecommendAdapter(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    @Override
    protected void onInitViewType() {
        addViewType(BookInfo.class, R.layout.item_book_search_recommend_grid2);
    }

    @Override
    protected BaseViewHolder onCreateItemHolder(View itemView, Context context, int viewType, Object data) {
        // Ignores viewType and data because only one view type is registered, so every row gets
        // the same holder class.
        return new BookSearchRecommendHolder(itemView, context, spanCount);
    }

    @Override
    protected void onDestroy() {

    }

}
