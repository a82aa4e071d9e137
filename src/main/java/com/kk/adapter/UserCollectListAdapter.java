/*
 * Lists collected Book entries in one row layout, each bound by BookRatingHolder. The adapter
 * holds no state, and onDestory does no work.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookRatingHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

public class UserCollectListAdapter extends MyBaseAdapter<Book, Void> {

    public UserCollectListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // This is the single view type, so every Book row shares this layout.
        this.addViewType(Book.class, R.layout.item_user_collect_list_layout);
    }

    @Override
    protected com.kk.base.BaseItemHolder<Book, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // Every row view gets its own BookRatingHolder.
        return new BookRatingHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
