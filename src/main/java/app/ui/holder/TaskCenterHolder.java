/*
 * Draws one task-center row in one of three forms, chosen by the runtime type of the item data: a
 * ListItem2 task, an AppAdvert download offer, or a section title from a TimestampedString. Task
 * rows carry a status label. Its text and rounded background depend on the task type and, when a
 * user is stored in PreferenceStore, on that user's stored records. onBindItem and onRefreshView
 * both run bindTaskInfo, which lays out the whole row each time because views are reused.
 * makeStatusBackground builds a new drawable on every call, in a finished or an unfinished colour.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem;
import com.app.R;
import com.zalratec.model.AppAdvert;
import com.zalratec.model.ListItem2;
import com.zalratec.model.ShareRecord;
import com.zalratec.model.TimestampedString;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import com.kk.base.BaseItemHolder;
import app.util.DensityUtil;

public class TaskCenterHolder extends BaseItemHolder<ListItem, Void> {

	TextView titleView;
	TextView taskTitleView;
	ImageView arrowView;
	TextView descView;
	TextView statusView;

	LinearLayout titleLayout;
	LinearLayout taskLayout;
	LinearLayout bottomLine;
	private final String tag = TaskCenterHolder.class.getSimpleName();

	public TaskCenterHolder(View view, Context context) {
		super(view, context);
	}

	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		titleView = (TextView) find(R.id.tv_item_tc_list_title);

		taskTitleView = (TextView) find(R.id.tv_item_tc_list_task_title);
		arrowView = (ImageView) find(R.id.tv_item_tc_list_arrow);
		descView = (TextView) find(R.id.tv_item_tc_list_description);
		statusView = (TextView) find(R.id.tv_item_tc_list_status);

		taskLayout = (LinearLayout) find(R.id.layout_item_tc_list_task);
		titleLayout = (LinearLayout) find(R.id.tv_item_tc_list_title_layout);
		
		bottomLine = (LinearLayout) find(R.id.layout_bottom_line);

	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		bindTaskInfo();
		bindEmpty();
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
		bindTaskInfo();
	}

	@Override
	protected void onDestroy() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		onRecycleItem();

	}

	private void bindTaskInfo() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		// Reset first, so only a ListItem2 that asks for a bottom line shows one on a reused row.
		bottomLine.setVisibility(View.GONE);
		
		if (getItem().getData() instanceof ListItem2) {
			titleLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.VISIBLE);
			// Starts every task with the unfinished background. setRewardStatus may replace it
			// with the finished one.
			statusView.setBackgroundDrawable(makeStatusBackground(false));
			ListItem2 data = (ListItem2) getItem().getData();
			
			if(data.isShowBottomLine()){
				bottomLine.setVisibility(View.VISIBLE);
			}
			
			taskTitleView.setText(data.getItemTitle());
			String itemDesc = data.getItemDesscription();
			// The span ends at the first "代" after the "+", or at the end when none follows it.
			if (itemDesc.contains("+")) {
				// highlight the reward part from "+" up to "代"
				int rewardEnd = itemDesc.indexOf("代", itemDesc.indexOf("+"));
				// Worked example: for "A+5代B" the "+" is at 1 and the next "代" is at 3, so only
				// "+5" is coloured. Without a "代" after the "+", the colour runs to the end. The
				// description must be non-null, because contains is called on it.
				SpannableString span = new SpannableString(itemDesc);
				span.setSpan(
						new ForegroundColorSpan(
								resolveColor(R.color.col_529bff)),
						itemDesc.indexOf("+"), rewardEnd < 0 ? itemDesc.length() : rewardEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				descView.setText(span);
			} else {
				descView.setText(data.getItemDesscription());
			}

			ListItem2.ItemType type = data.getItemType();
			// An invitation always shows the status label with fixed text, whoever the user is.
			if (type == ListItem2.ItemType.invitation) {
				statusView.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				statusView.setText("去邀请");
			} else {
				// The stored user may be null; setRewardStatus then falls back to setTaskStatus.
				setRewardStatus(PreferenceStore.getUserInfo(), type);
			}
		} else if (getItem().getData() instanceof AppAdvert) {
			titleLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.VISIBLE);
			AppAdvert data = (AppAdvert) getItem().getData();
			taskTitleView.setText(data.getApp_name());
			// The reward is formatted with %d, so getIntegral must return an integer type or
			// String.format throws.
			descView.setText(String.format("%s+%d金币,剩余(%s份)",
					data.getPlay_desc(), data.getIntegral(),
					data.getSurplus_number()));
			statusView.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.GONE);
			statusView.setBackgroundDrawable(makeStatusBackground(false));
			statusView.setText("下载");
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			taskLayout.setVisibility(View.GONE);
			// Any data that is neither ListItem2 nor AppAdvert is cast to TimestampedString; any
			// other type throws ClassCastException.
			TimestampedString data = (TimestampedString) getItem().getData();
			titleView.setText(data.getStr());
		}
	}

	private int resolveColor(int resId) {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		// Reads the colour from the holder's context resources on every call.
		return getMyContext().getResources().getColor(resId);
	}

	private void bindEmpty() {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}

		
	}

	/**
	 * Runs when no user is stored and sets the label without looking at any record. The sign type
	 * swaps the label for the arrow; a type not matched here leaves the text unchanged.
	 */
	private void setTaskStatus(ListItem2.ItemType type) {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		if (type == ListItem2.ItemType.sign) {
			statusView.setVisibility(View.GONE);
			arrowView.setVisibility(View.VISIBLE);
		} else if (type == ListItem2.ItemType.bind) {
			statusView.setText("未绑定");
		} else if (type == ListItem2.ItemType.share) {
			statusView.setText("未完成");
		} else if (type == ListItem2.ItemType.recharge) {
			statusView.setText("未完成");
		} else if (type == ListItem2.ItemType.follow_wexin) {
			statusView.setText("去关注");
		}

	}

	private void setRewardStatus(User userInfo, ListItem2.ItemType type) {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		// Defaults to label shown and arrow hidden; the sign branch reverses this.
		statusView.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.GONE);

		if (userInfo == null) {

			setTaskStatus(type);
		} else {
			if (type == ListItem2.ItemType.sign) {
				statusView.setVisibility(View.GONE);
				arrowView.setVisibility(View.VISIBLE);
			} else if (type == ListItem2.ItemType.share) {
				ShareRecord rd = PreferenceStore.getShareCountRecord(userInfo
						.getUserID());
				// A missing share record counts as unfinished.
				boolean requireShare = rd == null || !rd.isFinishedByTask();
				if (requireShare) {
					statusView.setText("未完成");
				} else {
					statusView.setText("已完成");
					statusView.setBackgroundDrawable(makeStatusBackground(true));
				}
			} else if (type == ListItem2.ItemType.bind) {
				// Without a phone number the task shows as unbound. With one, isBound picks
				// between claimed and unclaimed and sets the background in both cases.
				if (!TextUtils.isEmpty(userInfo.getTel())) {
					if (PreferenceStore.isBound(userInfo.getUserID())){
						statusView.setText("已领取");
						statusView.setBackgroundDrawable(makeStatusBackground(true));
					}else{
						statusView.setText("未领取");
						statusView.setBackgroundDrawable(makeStatusBackground(false));
					}
				} else {
					statusView.setText("未绑定");
				}
			} else if (type == ListItem2.ItemType.recharge) {
				// Only the claimed state changes the background. Otherwise the unfinished one set
				// in bindTaskInfo stays.
				if (PreferenceStore.isRecharged(userInfo.getUserID())) {
					statusView.setText("已领取");
					statusView.setBackgroundDrawable(makeStatusBackground(true));
				} else {
					statusView.setText("去领取");
				}
			} else if (type == ListItem2.ItemType.follow_wexin) {
				if (PreferenceStore.isFollowWechat(userInfo.getUserID())) {
					statusView.setText("已完成");
					statusView.setBackgroundDrawable(makeStatusBackground(true));
				} else {
					statusView.setText("去关注");
				}
			}
		}
	}

	/**
	 * A finished status uses a fixed light colour; an unfinished one uses the col_529bff resource
	 * colour. Both have a 10 dp corner radius.
	 */
	private Drawable makeStatusBackground(boolean finished) {
		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(DensityUtil.dip2px(getMyContext(), 10));
		int color = finished ? Color.parseColor("#cbe1ff") : getMyContext()
				.getResources().getColor(R.color.col_529bff);

		drawable.setColor(color);
		return drawable;
	}

}
