/*
 * Lists Comment items in one of two list layouts, with or without praise, chosen by comment type.
 * Every row is bound with a ProfileCommentHolder. getLayoutResId picks the layout per item, and
 * onInitViewType registers both candidates under Comment.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.ProfileCommentHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Comment;

import java.util.Set;

public class PersonHomePageCommentAdapter extends NewBaseViewAdapter {

    public PersonHomePageCommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(Object data, Set<Integer> viewTypes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Every item must be a Comment. Any other data makes this cast throw ClassCastException,
        // and a null item fails on getCommentType with NullPointerException.
        Comment item = (Comment) data;
        int type = item.getCommentType();
        // Types 0, 2 and 4 get the layout with praise. Type 1, 3 or any other value gets
        // item_ph_comment_list_layout_no_praise.
        if (type == 0 || type == 2 || type == 4) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return R.layout.item_ph_comment_list_layout;
        } else {
            return R.layout.item_ph_comment_list_layout_no_praise;

        }
    }


    @Override
    protected BaseViewHolder createViewHolder(View v, Context context,
            int viewType, Object data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The same holder binds both comment list layouts.
        return new ProfileCommentHolder(v, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Comment.class, R.layout.item_ph_comment_list_layout);

        addViewType(Comment.class, R.layout.item_ph_comment_list_layout_no_praise);
    }

}
