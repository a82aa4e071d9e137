/*
 * List adapter for comments on a book's detail page. BookComment items use the detail-comment
 * layout and are bound by a CommentHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CommentHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.BookComment;

public class BookDetailCommentAdapter extends NewBaseViewAdapter {

    public BookDetailCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitLayouts() {
        addViewType(BookComment.class, R.layout.item_book_detail_comment_list);
    }

    @Override
    protected BaseViewHolder onCreateHolder(View view, Context context, int viewType, Object data) {
        CommentHolder holder = new CommentHolder(view, context);
        // Switches the holder to full-content mode. BookClubCommentAdapter creates holders of the
        // same class but leaves this setting alone.
        holder.setFullContent(true);
        return holder;
    }

    @Override
    protected void onRelease() {
    }
}
