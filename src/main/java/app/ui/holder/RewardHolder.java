/*
 * Shows one prize winner as a row: the nickname, and a description made of a fixed prefix followed
 * by the prize name. Bind and refresh both run bindReward.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.PrizeWinner;

import com.kk.base.BaseItemHolder;

public class RewardHolder extends BaseItemHolder<PrizeWinner, Void> {

	TextView nameView;
	TextView describeView;
	private final String tag = RewardHolder.class.getSimpleName();

	public RewardHolder(View view, Context context) {
		super(view, context);
	}

	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		nameView = (TextView) find(R.id.tv_item_tc_reward_list_user_name);
		describeView = (TextView) find(R.id.tv_item_tc_reward_list_describe);
	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		bindReward();
	}

	@Override
	protected void onResetViews() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRecycleItem() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRefreshView() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		bindReward();
	}

	@Override
	protected void onDestroy() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		onRecycleItem();

	}
	
	private void bindReward(){
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		PrizeWinner data = getItem().getData();
		// Null data returns early and leaves the previous row's text on screen.
		if (data == null){
			return;
		}
		nameView.setText(data.getNickName());
		// The prize name is appended directly to the fixed prefix, with no separator.
		describeView.setText("抽奖获得" + data.getPrizeName());
	}

}
