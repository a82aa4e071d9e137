/*
 * Shows a paged list of who donated gold to one series, with totals in a list footer, and lets the
 * current user donate to it. onCreate reads the "seriesId" and "my_pub" extras, wires the views
 * and loads page 1. Top refresh reloads page 1 and bottom refresh asks for page + 1 through
 * loadPage, which updates page and noMorePages from each ChapterTask result. Each resume refreshes
 * the balance label through checkSelfValid and getActivity. A donation is checked against
 * goldBalance before donate runs SpendGoldTask, which on success lowers goldBalance and reloads
 * page 1.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.book.BookList;

import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.app.util.KeyBoardManager;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.adapter.SpecialBookGrantedAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.kk.task.specialbook.SpendGoldTask;
import com.zalratec.model.BookSummary;
import com.zalratec.model.ExtraPage;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.User;
import com.app.task.ChapterTask;
import com.app.task.CoinBalanceTask;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import roboguice.inject.InjectView;

/**
 * 打赏榜
 */
public class SpecialBookGrantedListActivityV2 extends SupperActivity implements View.OnClickListener{
	@InjectView(R.id.act_special_bla_listView)
	PullToRefreshListView listView;

	@InjectView(R.id.layout_special_for_dialog_editNum)
	EditText editNum;
	
	@InjectView(R.id.layout_special_for_dialog_balance)
	TextView balanceView;
	
	@InjectView(R.id.layout_special_for_dialog_cancel)
	TextView donateButton;
	
	@InjectView(R.id.layout_special_for_dialog_balance_layout)
	View balanceLayout;
	
	@InjectView(R.id.layout_special_for_dialog_dice)
	View diceView;
	
	//余额，用户可打赏的最大值
	private int goldBalance;
	
	//页脚
	private View footerView;
	
	//显示共多少人打赏
	private TextView totalPNumberView;
	
	//显示共打赏的金币数
	private TextView totalGNumberView;
	
	/**
	 * Read from the "seriesId" extra; if it is empty, onCreate stops right after super.onCreate,
	 * so no adapter, footer or listeners are set up and nothing loads.
	 */
	private String seriesId;
	
	//是否是自己发的书单
	private boolean isMyPublish=false;
	
	/**
	 * Stays null when onCreate returns early for a missing series id, which is why onDestroy
	 * checks it before release.
	 */
	private SpecialBookGrantedAdapter adapter;

	//是否正在加载，防止重复加载
	private boolean loading = false;
	
	//当前的页码数
	private int page = 1;
	
	//标记，没有更多页了
	private boolean noMorePages = false;

	/**
	 * Only the series id is passed, so "my_pub" is absent and isMyPublish reads false: the
	 * self-published check in onClick never blocks a donation opened this way.
	 */
	public static Intent createIntent(Context context,SeriesInfo series) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		Intent intent = new Intent(context, SpecialBookGrantedListActivityV2.class);
		intent.putExtra("seriesId",series.getSeriesID());
		return intent;
	}

	public static Intent createIntentBySeriesId(Context context,String seriesId){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		Intent intent = new Intent(context, SpecialBookGrantedListActivityV2.class);
		intent.putExtra("seriesId",seriesId);
		return intent;
	}
	/**
	 * The only factory that passes "my_pub", taken from book.isMyPublish(), so only this entry can
	 * stop users donating to their own list.
	 */
	public static Intent createIntentFromBook(Context context,BookList book) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		Intent intent = new Intent(context, SpecialBookGrantedListActivityV2.class);
		intent.putExtra("seriesId",book.getId());
		intent.putExtra("my_pub", book.isMyPublish());
		return intent;
	}

	@Override
	protected int getContentView() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return R.layout.act_special_book_granted;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.onCreate(savedInstanceState);
		
		seriesId = getIntent().getStringExtra("seriesId");
		isMyPublish = getIntent().getBooleanExtra("my_pub", false);
		
		if(StringUtils.isEmptyV2(seriesId)){
			return;
		}
		
		initLayoutInflater();
		
		initFooterView();
		
		adapter = new SpecialBookGrantedAdapter(this);
		
		listView.setAdapter(adapter);
		
		donateButton.setOnClickListener(this);
		diceView.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		// Taps on the global view match none of the other branches in onClick, so they reach the
		// last branch, which hides the keyboard.
		getGlobalView().setOnClickListener(this);
		
		// The first load shows the progress dialog; the refresh callbacks below pass false and
		// rely on the list's refresh state, which loadPage's onFinally resets.
		loadPage(true,1);
		
		listView.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {

			@Override
			public void onTopRefresh() {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				loadPage(false, 1);
			}
			
			@Override
			public boolean onBottomRefresh() {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				// Once the last page has been seen, no request is made and false is returned;
				// otherwise true is returned even if loadPage then skips because a load is still
				// running.
				if(noMorePages){
					return false;
				}
				// The next page is requested; the page number advances once that page has loaded.
				loadPage(false,page + 1);
				return true;
			}
		});
		
		editNum.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				// Any editor action, such as done, hides the keyboard and is consumed by returning
				// true.
				KeyBoardManager.getInstance(SpecialBookGrantedListActivityV2.this).hideSoftInputFromView(editNum);
				return true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.onResume();
		// Runs on every resume, so a balance changed elsewhere, for example on the pay page, is
		// shown on return.
		checkSelfValid();
	}
	
	/**
	 * Copies the stored user's gold count into goldBalance, cast to int, and shows it; zero or
	 * below shows the recharge prompt. With no stored user the text is cleared but goldBalance
	 * keeps its previous value.
	 */
	private void getActivity() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		User user = PreferenceStore.getUserInfo();
		if (user != null) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			goldBalance = (int) user.getAndroidGoldNum();
			if (goldBalance > 0) {
				balanceView.setText(goldBalance + " 金币");
			} else {
				balanceView.setText("无可用金币，请充值");
			}
		} else {
			balanceView.setText("");
		}
	}
	
	/**
	 * The label is stored under the same key as the event name.
	 */
	private void trackRewardClick(String label) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Reward_Click", label);
		PlatformHelper.trackEventWithParams(this, "Reward_Click", params);
	}
	
	/**
	 * The label is cleared first so a stale balance is not shown while the task runs; without a
	 * user id it stays empty and no task starts.
	 */
	private void checkSelfValid() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		balanceView.setText("");
		
		User user = PreferenceStore.getUserInfo();
		String userId = "";
		if(user != null){
			userId = user.getUserID();
		}
		if (StringUtils.isEmptyV2(userId)){
			return;
		}
		new CoinBalanceTask(this,userId){
			@Override
			protected void onFinally() throws RuntimeException {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onFinally();
				// Called from onFinally, so the label is rebuilt from the stored user whether the
				// balance request succeeds or fails.
				SpecialBookGrantedListActivityV2.this.getActivity();
			};
		}.execute();
	}
	
	//添加页脚，显示打赏人数和金币数
	private void initFooterView() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		footerView = layoutInflater.inflate(R.layout.layout_granted_footer,null);
		totalPNumberView = (TextView)footerView.findViewById(R.id.layout_granted_footer_total_pnumber);
		totalGNumberView = (TextView)footerView.findViewById(R.id.layout_granted_footer_total_gnumber);
		listView.addFooterView(footerView);
	}

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		if(v == diceView){//点击"掷"按钮，随机产生金币数目
			// nextInt(191) yields 0 to 190, so adding 10 gives 10 to 200 inclusive; for example a
			// draw of 37 puts 47 in the field.
			Random random = new Random();
			int in = random.nextInt(191) + 10;//10到200
			editNum.setText(String.valueOf(in));
			
			trackRewardClick("书单-随机金额");
		} else if (v == donateButton) {//点击"打赏"按钮，判断用户余额和打赏数值
			//这里加判断，如果是自己的书单，不允许打赏
			if(isMyPublish){
				ToastUtils.show(this, "不能打赏自己发布的书单");
				return;
			}
			
			String goldString = editNum.getText().toString().trim();
			if(StringUtils.isEmptyV2(goldString)){
				ToastUtils.show(this, "请输入打赏金额");
				return;
			}
			int intContidion;
			try{
				// Non-numeric text, or a number outside int range such as 3000000000, throws and
				// shows the invalid-input toast.
				intContidion = Integer.parseInt(goldString);
			}catch(Exception e){
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				ToastUtils.show(this, "输入不合法");
				return;
			}
			if (intContidion <= 0) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				ToastUtils.show(this, "打赏金币数必须>0");
				return;
			}
			// goldBalance starts at 0 and is only set by getActivity, so before a balance has
			// loaded every amount goes down this path. If openPayPage returns true nothing else
			// opens; otherwise R1Activity starts with the "special_grant" tag.
			if (intContidion > goldBalance) {
				ToastUtils.show(this, "余额不足");
				if(PlatformHelper.openPayPage(SpecialBookGrantedListActivityV2.this)){
					return;
				}
				startActivity(R1Activity.createIntent(this,"special_grant"));
				return;
			}
			
			// donate checks again against the stored user's gold, which can differ from
			// goldBalance.
			donate(intContidion);

			// Logged as soon as donate returns, before the task's result is known, so it is sent
			// even when the donation fails or donate shows the recharge dialog instead.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Reward_Done", "书单-打赏金额 = " + intContidion);
			PlatformHelper.trackEventWithParams(this, "Reward_Done", params);
		}else if (v == balanceLayout){//点击了“余额”，跳转到充值页
			trackRewardClick("书单-余额");
			
			if(PlatformHelper.openPayPage(SpecialBookGrantedListActivityV2.this)){
				return;
			}
			startActivity(R1Activity.createIntent(this,"打赏"));
		}else{
			//点击了空白的区域，隐藏软键盘
			KeyBoardManager.getInstance(this).hideSoftInputFromView(editNum);
		}
	}
	
	@Override
	protected ActionBarConfig onActionBarCreate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return new ActionBarConfig("打赏榜");
	}
	
	@Override
	protected void onDestroy() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.onDestroy();
		// Null when onCreate returned early for a missing series id.
		if(adapter != null){
			adapter.release();
		}
	}

	/**
	 * 加载指定页的内容
	 * @param showProgressDialog 是否显示加载中的进度条
	 * @param page 请求第几页
	 */
	private void loadPage(boolean showProgressDialog,int page) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// A call made while a request is running is dropped, not queued, so a top refresh during a
		// next-page load does nothing.
		if(loading){
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			return;
		}
		this.loading = true;
		
		if(showProgressDialog){
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			showProgressDialog("加载中...");
		}
		
		new ChapterTask(this, seriesId, page) {
			
			@Override
			protected void onSuccess(Object t) throws Exception {
				handleResult((ExtraPage)t);
			}

			protected void handleResult(final ExtraPage extraPage) throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onSuccess(extraPage);
				if(extraPage == null){
					return;
				}
				// page takes the index of the request that just finished; for example, loading
				// page 3 sets page to 3, so the next bottom refresh asks for 4.
				SpecialBookGrantedListActivityV2.this.page = getPageIndex();
				// Only a page-1 result clears the adapter and resets noMorePages, so a top refresh
				// replaces the list while later pages append to it.
				if(getPageIndex() == 1){//第一页，显示共n人打赏，共M个金币
					SpecialBookGrantedListActivityV2.this.noMorePages = false;
					int count = extraPage.getCount();
					if(count <= 0){
						listView.setFooterDividersEnabled(false);
					}else{
						listView.setFooterDividersEnabled(true);
					}
					adapter.clearItems();
					totalPNumberView.setText("共" + count + "人打赏");
					totalGNumberView.setText("获得 " + extraPage.getNum() + "金币");
				}
				// 已到最后一页，不再加载更多
				if(extraPage.isEnd() && getPageIndex()>1){
					SpecialBookGrantedListActivityV2.this.page = 1;
					SpecialBookGrantedListActivityV2.this.noMorePages = true;
				}
				{
					List<BookSummary> exs = extraPage.getExs();
					// An empty page leaves the rows as they are; after a page-1 clear that means
					// only the footer is shown.
					if(exs == null || exs.size() <= 0){
						return;
					}
					
					for(BookSummary ex : exs){
						if (System.currentTimeMillis() < 0L) {
							System.out.println(System.currentTimeMillis());
						}
						
						// Rows are appended here, and the adapter is notified once in onFinally
						// rather than once per row.
						adapter.addItem(ex,null);
					}
				}
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onFinally();
				
				// Reset in onFinally so that a failed request does not leave loading set and block
				// every later load.
				loading = false;
				
				SpecialBookGrantedListActivityV2.this.closeProgressDialog();
				adapter.notifyDataSetChanged();
				// Both indicators are reset whatever kind of load started, including the first
				// load, which used neither.
				listView.setTopRefreshComplete();
				listView.setBottomRefreshComplete();
			}
			
		}.execute();
	}

	/**
	 * 打赏
	 * @param amount 打赏金币数量，int
	 */
	private void donate(final int amount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		User user = PreferenceStore.getUserInfo();
		if (user != null) {
			// Compared with the stored user's gold, not goldBalance; with no stored user the check
			// is skipped and the request is still sent.
			if(user.getAndroidGoldNum() < amount){
				showRechargeDialog();
				return;
			}
		}
		
		// Stays disabled until onFinally, so a second tap cannot send another donation while this
		// one runs.
		donateButton.setEnabled(false);
		
		new SpendGoldTask(this, amount, seriesId) {

			@Override
			protected void onSuccess(Object t) throws Exception {
				handleDonated((Boolean)t);
			}
			
			protected void handleDonated(Boolean donated) throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onSuccess(donated);
				ToastUtils.show(SupperApplication.getInstance(), "打赏成功");
				editNum.setText("");// 清空已打赏的金额
				// Subtracted locally instead of re-read; for example, a balance of 150 and a
				// donation of 30 shows 120 until the next resume refreshes it.
				goldBalance = goldBalance - amount;
				balanceView.setText(goldBalance + " 金币");
				
				AppEvent ap = new AppEvent(EventSource.any, 
						SettingService.messageCodeUpperQ);
				// Posts an event with SettingService.messageCodeUpperQ through sendEvent after
				// each successful donation.
				SpecialBookGrantedListActivityV2.this.sendEvent(ap);
				// The list and totals reload to show the new donation, unless another load is
				// still running, in which case loadPage drops this one.
				loadFirstPage();
				SpecialBookGrantedListActivityV2.this.hideKeyboard(editNum.getWindowToken());
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onFinally();
				donateButton.setEnabled(true);
			}
		}.execute();
	}
	
	/**
	 * 重新加载数据
	 */
	private void loadFirstPage() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		loadPage(true,1);
	}
}
