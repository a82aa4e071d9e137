/*
 * Shows BookChapter rows in the cartoon chapter list layout, binding each through a
 * CartoonChapterHolder. Every holder shares the single Book passed to the constructor, which the
 * code stores in the field named chapter.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CartoonChapterHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.kk.reader.core.BookChapter;
import com.zalratec.model.Book;

public class CartoonChapterInfoAdapter extends NewBaseViewAdapter {
    final Book chapter;

    public CartoonChapterInfoAdapter(Context context,Book chapter) {
        super(context);
        this.chapter=chapter;

    }

    @Override
    protected void onInitViewType() {
        addViewType(BookChapter.class, R.layout.item_cartoon_list_chapter_info);
    }

    @Override
    protected BaseViewHolder onCreateItemHolder(View itemView, Context context, int viewType, Object data) {
        return new CartoonChapterHolder(itemView,context,chapter);
    }

    @Override
    protected void onDestroy() {

    }

}
