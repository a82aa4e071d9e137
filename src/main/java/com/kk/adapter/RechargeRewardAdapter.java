/*
 * Shows RechargeReward items in a RecyclerView, each inflated from item_recharge_reward and bound
 * by a RewardViewHolder. Every holder receives the adapter's one background provider.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.RewardViewHolder;
import app.recharge.RechargeReward;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
/**
 * 充值赠送数据适配器
 *
 */
public class RechargeRewardAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {

    /**
     * Created once per adapter and handed to every holder it creates. All reward rows in this list
     * therefore share one RewardBackgroundProvider instance, while another adapter instance gets
     * its own.
     */
    private RewardViewHolder.RewardBackgroundProvider sharedState
            = new RewardViewHolder.RewardBackgroundProvider();

    public RechargeRewardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(RechargeReward.class, R.layout.item_recharge_reward);
    }

    @Override
    protected RecyclerItemHolder createViewHolder(View v, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new RewardViewHolder(v, context, sharedState);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
