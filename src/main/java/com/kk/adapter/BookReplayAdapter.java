/*
 * Feeds an expandable list in which each group is a DayStamp header and its children are
 * BookComment replies. Group and child layouts are registered separately, one of each, and the two
 * holder factories build a DateHeaderHolder for groups and a ReplyHolder for children.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.DateHeaderHolder;
import app.ui.holder.ReplyHolder;

import com.aa.sdk.ui.adapter.BaseExpandAdapter;
import com.app.R;
import com.zalratec.model.BookComment;
import com.zalratec.model.DayStamp;

public class BookReplayAdapter extends BaseExpandAdapter<DayStamp, Void, BookComment, Void> {

    public BookReplayAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitGroupViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addGroupViewType(R.layout.item_book_comment_group);
    }

    @Override
    protected void onInitChildViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addChildViewType(R.layout.item_my_replay_group_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder<DayStamp, Void> onCreateGroupViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        DateHeaderHolder v = new DateHeaderHolder(view, context);
        // Applied to every group holder as soon as it is constructed, before the holder is
        // returned to the base adapter.
        v.setHidden(true);
        return v;
    }

    @Override
    protected com.kk.base.BaseItemHolder<BookComment, Void> onCreateChildViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Each inflated child view gets a fresh ReplyHolder; the replay list row is the only child
        // layout registered.
        return new ReplyHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
