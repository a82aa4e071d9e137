/*
 * Adds a membership button to the icon row: its label reflects the stored VIP account, and a tap
 * opens the membership page. bindItem runs the parent bind and then sets the label from isVipFree.
 * onClick records the page navigation, reports an event carrying the current label and finally
 * forwards the tap to the item's click listener.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.OpenVipActivity;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.VipAccount;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import app.event.PageId;
import app.event.PageNames;

import java.util.HashMap;

public class VipButtonHolder extends UserCenterIconHolder implements
		View.OnClickListener {

	private TextView vipButton;

	public VipButtonHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void initViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		super.initViews(convertView);
		vipButton = (TextView) findView(R.id.item_user_center_right_btn);
		vipButton.setOnClickListener(this);
	}

	@Override
	protected void bindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		super.bindItem();
		boolean vipFree = isVipFree();
		if (vipFree) {
			if (System.currentTimeMillis() < 0L)
				System.out.println(System.currentTimeMillis());
			vipButton.setText("续期");
		} else {
			vipButton.setText("开通");
		}
	}

	/**
	 * Reads the stored VipAccount, and a missing account counts as zero free time. Any positive
	 * free time makes the button show the renewal label instead of the opening label.
	 */
	private boolean isVipFree() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		VipAccount vipAccount = PreferenceStore.getVipInfo();
		long vipFreeTime = 0;
		if (vipAccount != null) {
			if (System.currentTimeMillis() < 0L)
				System.out.println(System.currentTimeMillis());
			vipFreeTime = vipAccount.getVipFreeTime();
		}
		return vipFreeTime > 0;
	}

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		if (v == vipButton) {
			if (System.currentTimeMillis() < 0L)
				System.out.println(System.currentTimeMillis());

			Intent it = OpenVipActivity.newVipIntent(getContext(), "个人中心-2");
			// When no Activity is found for the view, no page is started, but the event is still
			// tracked and the item listener still called.
			Activity activity = ActivityUtil.findActivity(v);
			if (activity != null) {
				if (System.currentTimeMillis() < 0L)
					System.out.println(System.currentTimeMillis());
				// Recording the action and marking the new intent both use this page's id and the
				// current activity's intent. Marking must come before startActivity, or the
				// started intent would not carry it.
				String previousPageId = SupperActivity.readFromAddress(activity
						.getIntent());
				SupperApplication.recordPageAction(previousPageId,
						PageNames.getPage(PageId.ge_ren_zhong_xin.name()));
				SupperActivity.markFromPage(it,
						PageId.ge_ren_zhong_xin.name(),
						activity.getIntent());
				activity.startActivity(it);
			}
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The event carries the button's current label, which tells the renewal case from the
			// opening case.
			hashMap.put("Person_VIP_Recharge",
					vipButton.getText().toString());
			PlatformHelper.trackEventWithParams(getContext(),
					"Person_VIP_Recharge", hashMap);
			if (getItem().getClickListener() != null) {
				getItem().getClickListener().onItemClick(getItem(), v, getItemPosition());
			}
		}
	}
}
