/*
 * Shows tags in a recycler view: Tag is registered to the artifact tag row layout, and each view
 * passed to onCreateViewHolder gets a SearchTagViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchTagViewHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.Tag;

public class BookTagsAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {
    public BookTagsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Tag.class, R.layout.item_book_search_artifact_tag);
    }

    @Override
    protected RecyclerItemHolder onCreateViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The viewType argument is unused; with a single registered type, every holder created
        // here is a SearchTagViewHolder.
        return new SearchTagViewHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
