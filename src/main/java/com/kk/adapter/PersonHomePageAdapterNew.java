/*
 * Builds a profile page list that mixes title rows, a look-all row, an empty-comments row and
 * comment rows, chosen by the class of each data item. getLayoutResId and createViewHolder each
 * test the item with the same instanceof chain, so an item gets its layout from one and the
 * matching holder from the other. onInitViewType registers every layout that either method can
 * produce.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.EmptyItemHolder;
import app.ui.holder.PlaceholderItemHolder;
import app.ui.holder.ProfileCommentHolder;
import app.ui.holder.ProfileTitleHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Comment;
import com.zalratec.model.EmptySerializable;
import com.zalratec.model.ItemId;
import com.zalratec.model.TimestampedString;

import java.util.Set;

/**
 * 个人主页adapter new
 */

public class PersonHomePageAdapterNew extends NewBaseViewAdapter {


    public PersonHomePageAdapterNew(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(Object data, Set<Integer> viewTypes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // TimestampedString items become title rows, ItemId items the look-all row, and
        // EmptySerializable items the empty-comments row.
        if (data instanceof TimestampedString) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return R.layout.item_ph_title_layout;
        } else if (data instanceof ItemId) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return R.layout.item_ph_look_all;
        }
        else if (data instanceof EmptySerializable) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return R.layout.item_ph_comment_empty_layout;
        }
        else if (data instanceof Comment) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            Comment comment = (Comment) data;
            int type = comment.getCommentType();
            // 类型0、2、4使用带点赞的布局
            if(type == 0 || type == 2 || type == 4){
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return R.layout.item_ph_comment_layout;
            }else{
                // Any other comment type, for example 1 or 3, gets
                // item_ph_comment_layout_no_praise.
                return R.layout.item_ph_comment_layout_no_praise;
            }
        }
        // Data of any other class also gets the praise comment layout, and createViewHolder gives
        // it a ProfileCommentHolder.
        return R.layout.item_ph_comment_layout;
    }

    @Override
    protected BaseViewHolder createViewHolder(View v, Context context, int viewType, Object data) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if(data instanceof TimestampedString){
            return new ProfileTitleHolder(v, context);
        }else if(data instanceof ItemId){
            return new PlaceholderItemHolder(v, context);
        }
        else if(data instanceof EmptySerializable){
            return new EmptyItemHolder(v, context);
        }
        // Comments in either layout, and any unmatched data, share ProfileCommentHolder. It
        // therefore binds both item_ph_comment_layout and item_ph_comment_layout_no_praise.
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
        addViewType(TimestampedString.class, R.layout.item_ph_title_layout);
        addViewType(ItemId.class, R.layout.item_ph_look_all);
        addViewType(EmptySerializable.class, R.layout.item_ph_comment_empty_layout);
        // Both comment layouts are registered under Comment, matching the two layouts
        // getLayoutResId can return for a comment.
        addViewType(Comment.class, R.layout.item_ph_comment_layout);
        addViewType(Comment.class, R.layout.item_ph_comment_layout_no_praise);
    }

}
