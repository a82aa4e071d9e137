/*
 * Lists UserCard entries with one friend row layout, each bound by UserFollowHolder. The adapter
 * keeps no state, and its teardown hook is empty of work.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.UserFollowHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.UserCard;

public class UserFriendListAdapter extends MyBaseAdapter<UserCard, Void>  {

    public UserFriendListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // UserCard is the only registered class, so every row uses this layout.
        this.addViewType(UserCard.class, R.layout.item_user_friend_list_layout);
    }

    @Override
    protected com.kk.base.BaseItemHolder<UserCard, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // One UserFollowHolder is created per inflated row view.
        return new UserFollowHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
