/*
 * Shows the user's vouchers in a list with a header (available count and a link to the task page)
 * and a footer, reloading them through LoadUserCouponListTask on every resume. Tapping a voucher
 * row opens MyVouchersDetailActivity for that coupon's end date. When the activity was started
 * with the result flag, finish() reports RESULT_OK to the caller.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.adapter.MyVouchersAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.Coupon;
import com.app.task.LoadUserCouponListTask;
import com.app.util.PlatformHelper;

import java.util.List;

import roboguice.inject.InjectView;

public class MyVouchersActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@InjectView(R.id.act_vouchers_list)
	ListView vouchersList;
	private TextView headerNumView;
	private TextView goTaskView;
	private MyVouchersAdapter adapter;
	/**
	 * True only until the first load completes, because onFinally clears it, so later reloads from
	 * onResume refresh the list without a progress dialog.
	 */
	private boolean showProgress = true;
	
	public static Intent newIntent(Context context){
		return newIntent(context, false);
	}
	
	/**
	 * The flag travels as the "result_ok" extra and is read back in finish(); the one-argument
	 * overload passes false.
	 */
	public static Intent newIntent(Context context, boolean resultOK){
		return new Intent(context, MyVouchersActivity.class).putExtra("result_ok", resultOK);
	}
	@Override
	protected ActionBarConfig onActionBarCreate() {
		return new ActionBarConfig("我的代金券");
	}
	@Override
	protected int getContentView() {
		return R.layout.act_my_vouchers;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeaderAndFooter();
		adapter = new MyVouchersAdapter(this);
		vouchersList.setAdapter(adapter);
		vouchersList.setOnItemClickListener(this);
		PlatformHelper.trackEvent(this, "Coupon_PV");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the user comes back,
		// e.g. from the detail or task screen.
		loadVouchers();
	}
	private void loadVouchers(){
		new LoadUserCouponListTask(this){
			@Override
			protected void onPreExecute() throws Exception{
				super.onPreExecute();
				if(showProgress){
					showProgressDialog("正在加载代金券列表...");
				}
			}

			@Override
			protected void onSuccess(Object t) throws Exception{
				showVouchers((List<Coupon>) t);
			}
			protected void showVouchers(List<Coupon> datas) throws Exception {
				super.onSuccess(datas);
				// A null result leaves the entries already shown as they are.
				if(datas == null){
				} else if (adapter != null){
					// Clearing first keeps repeated onResume loads from stacking duplicate rows.
					adapter.clearItems();
					// The header count comes from getCouponTotal(), not from datas.size(), so it
					// can differ from the number of rows shown.
					headerNumView.setText(String.format("可用代金券: %d", getCouponTotal()));
					for(int i= 0;i < datas.size();i++){
						Coupon coupon = datas.get(i);
						adapter.addItem(coupon, null);
					}
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			protected void onFinally() throws RuntimeException{
				super.onFinally();
				if(showProgress){
					closeProgressDialog();
					showProgress = false;
				}
			}
		}.execute();
	}
	/**
	 * Runs in onCreate before setAdapter; on older Android versions a header view cannot be added
	 * once an adapter is set.
	 */
	private void initHeaderAndFooter(){
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_voucher_header, null);
		headerNumView = (TextView) headerView.findViewById(R.id.tv_vouchers_list_header_num);
		goTaskView = (TextView) headerView.findViewById(R.id.tv_vouchers_list_header_go_task);
		goTaskView.setOnClickListener(this);
		vouchersList.addHeaderView(headerView);
		View footerView = LayoutInflater.from(this).inflate(R.layout.layout_voucher_footer, null);
		vouchersList.addFooterView(footerView);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter != null){
			// Positions count the header, so with one header, position 0 is the header and
			// position 1 maps to adapter item 0; positions at or past header count plus item count
			// fall on the footer and are ignored.
			if(position < vouchersList.getHeaderViewsCount()
					|| position - vouchersList.getHeaderViewsCount() >= adapter.getCount()){
				return;
			}
			Coupon coupon = adapter.getItem(position - vouchersList.getHeaderViewsCount()).getData();
			if(coupon == null) return;
			Intent intent = MyVouchersDetailActivity.newIntent(this, coupon.getEndDate());
			startActivity(intent);
			PlatformHelper.trackEvent(this, "Coupon_Detail");
		}
	}
	@Override
	public void onClick(View v) {
		if(v == goTaskView){
			Intent intent = SignDetailActivity.newIntentFrom(this, MyVouchersActivity.class.getName());
			startActivity(intent);
			PlatformHelper.trackEvent(this, "Coupon_Get");
		}
	}
	@Override
	public void finish() {
		Intent intent = getIntent();
		// Defaults to false when the extra is missing, so an intent from newIntent(context) never
		// reports a result.
		boolean resultOK = intent.getBooleanExtra("result_ok", false);
		// the result has to be set before finishing to reach the caller
		if(resultOK)setResult(RESULT_OK);
		super.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's resources through its own destory method.
		if(adapter != null) adapter.destory();
	}
	

}
