/*
 * Shows PrizeWinner entries in the task center reward layout, building one RewardHolder per row.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.RewardHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.PrizeWinner;

public class TaskCenterRewardListAdapter extends MyBaseAdapter<PrizeWinner, Void> {
    public TaskCenterRewardListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // With a single registered class, the holder is typed on PrizeWinner to match the
        // adapter's own type parameter.
        addViewType(PrizeWinner.class, R.layout.item_tc_reward_list_layout);
    }

    @Override
    protected BaseItemHolder<PrizeWinner, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The holder is built the same way for every row, since onCreateViewHolder receives no
        // view type to branch on.
        return new RewardHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
