/*
 * Lists the coupon records for one date: the end-date millis passed in the intent are formatted
 * with DateUtil and handed to FetchBookListTask2, whose result rows are appended to the adapter.
 * The load runs once per creation, with a progress dialog shown from onPreExecute until onFinally.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.date.DateUtil;
import com.app.R;
import com.kk.adapter.MyVouchersDetailAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.CouponRecord;
import com.app.task.FetchBookListTask2;

import java.util.List;

import roboguice.inject.InjectView;

public class MyVouchersDetailActivity extends SupperActivity {
	@InjectView(R.id.act_my_detail_vouchers_list)
	ListView detailList;
	private MyVouchersDetailAdapter adapter;

	public static Intent newIntent(Context context, long endDateMillis){
		Intent intent = new Intent(context, MyVouchersDetailActivity.class);
		// Stored under "addTime", which onCreate reads back as a long.
		intent.putExtra("addTime", endDateMillis);
		return intent;
	}
	@Override
	protected ActionBarConfig onActionBarCreate() {
		return new ActionBarConfig("我的代金券");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new MyVouchersDetailAdapter(this);
		detailList.setAdapter(adapter);
		Intent intent = getIntent();
		// A missing extra falls back to the current time, so the query then uses today's date
		// string.
		long time = intent.getLongExtra("addTime", System.currentTimeMillis());
		String addTime = DateUtil.getDateStr(time);
		loadDetails(addTime);
	}
	private void loadDetails(String addTime){
		new FetchBookListTask2(this, addTime){

			@Override
			protected void onPreExecute() throws Exception{
				super.onPreExecute();
				showProgressDialog("正在获取数据...");
			}

			@Override
			protected void onSuccess(Object t) throws Exception{
				showDetails((List<CouponRecord>) t);
			}

			protected void showDetails(List<CouponRecord> datas) throws Exception {
				super.onSuccess(datas);
				// A null or empty result leaves the list as it is; rows are appended without
				// clearing, since loadDetails runs only once, from onCreate.
				if(datas != null && datas.size() != 0){
					for(int i= 0;i < datas.size();i++){
						CouponRecord couponRecord = datas.get(i);
						adapter.addItem(couponRecord, null);
					}
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			protected void onFinally() throws RuntimeException{
				super.onFinally();
				// Runs after success or failure, so the dialog opened in onPreExecute is always
				// closed.
				closeProgressDialog();
			}
		}.execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter != null) adapter.destory();
	}
	@Override
	protected int getContentView() {
		return R.layout.act_my_vouchers_detail;
	}
}
