/*
 * Abstract base for the app's fragments, adding shared behaviour on top of BaseFragment. It
 * registers the view hierarchy with the theme manager and styles the action bar between
 * onViewCreated and onDestroyView. It also offers runtime-permission requests and account checks.
 * It lazily inflates one reusable error view with a retry button and one no-data view, and moves
 * them in and out of containers. Explicit intents to in-app screens are tagged with the source
 * page, page history and optional tab parameters.
 */
package com.kk.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseFragment;
import com.app.R;
import com.kk.account.AccountHelper;
import com.kk.fragment.BookShelfFragment;
import com.kk.service.SettingService;
import com.app.util.SkinResources;
import app.resource.manager.ThemeManager;
import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import dialog.ButtonClickListener;

import java.util.Map;

public abstract class SuperFragment extends BaseFragment {

	/**
	 * Inflated once by ensureErrorView and reused afterwards; errorMessageView and retryButton are
	 * its children and are assigned in that same call, so both stay null until then.
	 */
	private volatile View errorView;
	private volatile TextView errorMessageView = null;
	private volatile View retryButton = null;
	/**
	 * Flips together with viewCreated in onViewCreated and onDestroyView, so subclasses can check
	 * these flags before touching views.
	 */
	protected boolean viewDestroyed = false;
	protected volatile boolean viewCreated=false;
	protected LayoutInflater layoutInflater = null;
	protected PopupWindow popupWindow = null;
	/**
	 * Static, so it is shared by every fragment: it holds 10 dp converted to pixels on the first
	 * styling pass, and later passes reuse it.
	 */
	private static int backIconPadding = 0; // 点击区域

	private View noDataView = null;

	/**
	 * True from onPause until the next onResume.
	 */
	protected boolean paused = false;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.viewDestroyed = false;
		this.viewCreated = true;
		// Paired with unregisterView in onDestroyView, so a view hierarchy stays registered only
		// while it exists.
		ThemeManager.getInstance().registerView(this.getGlobalView());
		this.applyActionBarStyle(getActionBarMenu());
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ThemeManager.getInstance().unregisterView(this.getGlobalView());
		this.viewDestroyed = true;
		this.viewCreated=false;
	}
	@Override
	protected View inflateActionBarView() {

		return LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_actionbar_new, null);
	}
	
	/**
	 * Does nothing below API 23. Only the first permission is checked for a rationale, so
	 * permissions must not be empty. When a rationale is due, a confirm dialog showing msg
	 * requests the permissions only on OK, and cancelling does nothing. Otherwise the request is
	 * made at once, and the result arrives through onRequestPermissionsResult with requestcode.
	 */
	protected void requestPermission(final int requestcode,final String msg,final String[] permissions){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		
            boolean needRequest=false;
            	if(shouldShowRequestPermissionRationale(permissions[0])){
            		needRequest=true;
            	}
            
            if(needRequest){
            	
            	SupperActivity.showConfirmDialog(this.getActivity(), "提示", msg, null,new ButtonClickListener.ButtonCallback() {
					
					@Override
					public void onOK(Bundle args) {
						SuperFragment.this.requestPermissions(permissions, requestcode);
					}
					
					@Override
					public void onCancel(Bundle args) {
					}
				}, "取消", "去授权");
            }else{
            	this.requestPermissions(permissions, requestcode);
            }
		}
	}
	/**
	 * Needs the fragment to be attached, because it checks against the hosting activity.
	 */
	protected boolean hasPermission(String p){

		return ContextCompat.checkSelfPermission(this.getActivity(),
				p)
				== PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * A non-positive icon id hides the icon view with INVISIBLE. Otherwise the configured icon is
	 * replaced by a fixed back arrow, given vertical padding and tinted with the skin title color.
	 * Title color, title size and left-area background are set in every case.
	 */
	private void applyActionBarStyle(ActionBarConfig config) {
		if (config == null)
			return;
		if (config.getIcon() <= 0) {
			config.getIconView().setVisibility(View.INVISIBLE);
		} else {
			ImageView iconView = config.getIconView();
			if (iconView != null) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.back_arrow_ffffff);
				if (backIconPadding == 0)
					backIconPadding = DensityUtil.dip2px(this.getActivity(),
							10.0F);
				iconView.setPadding(0, backIconPadding, 0, backIconPadding);
				iconView.setColorFilter(SkinResources
						.getActionBarTitleColor());

			}
		}

		config.getTitleView().setTextColor(getResources().getColor(R.color.col_565656));
		config.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		config.getLeftLayout().setBackgroundResource(
				R.drawable.sl_back_bg);
	}

	/**
	 * Leaves the field null while the fragment is detached, so callers still need a null check.
	 */
	protected void ensureLayoutInflater() {
		if (layoutInflater == null && this.getActivity() != null) {
			layoutInflater = (LayoutInflater) getActivity().getSystemService(
					Activity.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * The reference is cleared even when the popup was not showing, so the next popup always
	 * starts from null.
	 */
	protected void dismissPopup() {
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	/**
	 * True only when AccountHelper returns at least one account; any exception, including one from
	 * a detached fragment with no activity, yields false.
	 */
	protected boolean hasAccount() {
		boolean result = false;
		try {
			AccountManager am = AccountManager.get(this.getActivity()
					.getApplicationContext());
			Account account = null;
			Account[] accounts = AccountHelper.getAccounts(am);
			if (accounts != null && accounts.length > 0) {
				account = accounts[0];
			}
			if (account != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected final void sendBookShelfEvent() {
		sendEvent(new AppEvent(findLocation(BookShelfFragment.class), SettingService.messageCodeF));
	}

	/**
	 * 将view放入mainContent
	 */
	public final boolean attachView(ViewGroup mainContent, View v,
			Exception e, ErrorViewInterceptor errorViewInterceptor) {


		if (v == null || mainContent == null)
			return false;

		// Defaults to true, so without an interceptor the method adds v full-size and returns
		// true; with one, placement is up to it and its answer is returned.
		boolean fromIntercept = true;

		if (errorViewInterceptor != null) {

			fromIntercept = errorViewInterceptor.intercept(mainContent, v, e);
		} else {
			if (mainContent instanceof LinearLayout) {

				// Index 0 puts v before the existing children of a LinearLayout; other groups
				// append it, so it is drawn above them. -1 is MATCH_PARENT.
				mainContent.addView(v, 0, new ViewGroup.LayoutParams(-1, -1));
			} else {
				mainContent.addView(v, new ViewGroup.LayoutParams(-1, -1));
			}
		}

		// The container is made visible on both paths, because removeErrorView leaves a former
		// parent GONE.
		if(mainContent.getVisibility()!=View.VISIBLE){
			mainContent.setVisibility(View.VISIBLE);
		}
		return fromIntercept;
	}

	/**
	 * 在全局视图中显示错误视图
	 */
	public final void showError(Exception e) {
		showErrorView(mGlobalView,e);
	}


	public final boolean showErrorView(ViewGroup mainContentLayout, Exception e) {

		return showErrorViewAt(mainContentLayout,e,0);
	}

	public final boolean showErrorViewAt(ViewGroup mainContentLayout, Exception e, int index) {

		// A view that still has a parent cannot be added to another group (addView throws
		// IllegalStateException), so it is detached first.
		if (errorView != null && (ViewGroup) errorView.getParent() != null) {

			removeErrorView();
		}

		if (errorView == null) {

			ensureErrorView();
		}

		// The message is set before attaching; the exception itself does not affect the text.
		updateErrorMessage(e);

		// index is used only for LinearLayout; RelativeLayout and FrameLayout (and their
		// subclasses) append. Any other group, e.g. a GridLayout, throws with "not support
		// GridLayout".
		if (mainContentLayout instanceof LinearLayout) {

			mainContentLayout.addView(errorView, index,
					new ViewGroup.LayoutParams(-1, -1));
		} else if (mainContentLayout instanceof RelativeLayout) {

			mainContentLayout.addView(errorView,
					new ViewGroup.LayoutParams(-1, -1));
		} else if (mainContentLayout instanceof FrameLayout) {

			mainContentLayout.addView(errorView,
					new ViewGroup.LayoutParams(-1, -1));
		} else {

			throw new RuntimeException("not support "
					+ mainContentLayout.getClass().getSimpleName());
		}

		if(mainContentLayout.getVisibility()!=View.VISIBLE){
			mainContentLayout.setVisibility(View.VISIBLE);
		}

		return true;
	}

	public final void removeErrorView() {

		if (errorView == null)
			return;

		ViewGroup vg = (ViewGroup) errorView.getParent();
		if(vg!=null){

			vg.removeView(errorView);
			// The whole former container is hidden as well, so code that later shows content in it
			// must set it visible again.
			vg.setVisibility(View.GONE);

		}
	}

	public final boolean isErrorViewDetached() {

		// True when the error view was never created or is not in any parent.
		return errorView == null || (ViewGroup) errorView.getParent() == null;
	}

	private void hideRetryButton(){
		
		// No-op until ensureErrorView has created the button.
		if(retryButton==null)return;
		retryButton.setVisibility(View.GONE);
	}
	
	private void showRetryButton(){
		
		if(retryButton==null)return;
		retryButton.setVisibility(View.VISIBLE);
	}

	protected View ensureErrorView() {

		if (errorView == null) {

			// Inflated with a null parent, so layout params come from the later addView calls.
			errorView = LayoutInflater
					.from(this.getActivity())
					.inflate(R.layout.layout_error_on_retry_view, null);
			retryButton = errorView
					.findViewById(R.id.layout_error_on_retry_view_btn_ok);
			retryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try{

						// Removing first also hides the container, so onRetry starts without the
						// error view in place; exceptions from either step are printed, not
						// rethrown.
						SuperFragment.this.removeErrorView();
						SuperFragment.this.onRetry();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			errorMessageView = (TextView) errorView
					.findViewById(R.id.layout_error_on_retry_view_err_msg);
		}

		// Runs on every call, so a reused error view is always returned visible.
		if (errorView.getVisibility() != View.VISIBLE)
			errorView.setVisibility(View.VISIBLE);
		return errorView;
	}

	public final View getErrorView() {

		if (errorView == null) {

			ensureErrorView();
		}
		return errorView;
	}

	/**
	 * Hook for subclasses; the default retry does nothing beyond removing the error view.
	 */
	protected void onRetry() {

	}

	public final void setErrorMessage(String msg) {

		// Silently ignored until the error view exists; calling it after showError replaces the
		// default text.
		if (errorMessageView == null)
			return;
		errorMessageView.setText(msg);
	}

	private void updateErrorMessage(Exception e) {

		if (errorMessageView == null)
			return;

		// The text is chosen only by network availability: one message when no network is
		// available, a generic load-failure message otherwise.
		if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {

			setErrorMessage("网络无法连接");
		} else {
			setErrorMessage("加载失败，请稍后再试！");
		}

	}

	/**
	 * 显示空数据界面
	 */
	public final void showNoData() {
		showNoDataView(mGlobalView);
	}

	/**
	 * 显示空数据界面
	 */
	public final boolean showNoDataView(ViewGroup mainContentLayout) {

		// Unlike the error view, an attached no-data view is not moved: this returns false, and it
		// must be removed with removeNoDataView before being shown elsewhere.
		if (noDataView != null && (ViewGroup) noDataView.getParent() != null) {
			return false;
		}

		if (noDataView == null) {

			ensureNoDataView();
		}

		if (mainContentLayout instanceof LinearLayout) {

			mainContentLayout.addView(noDataView, 0, new ViewGroup.LayoutParams(
					-1, -1));
		} else if (mainContentLayout instanceof RelativeLayout) {

			mainContentLayout.addView(noDataView,
					new ViewGroup.LayoutParams(-1, -1));
		} else if (mainContentLayout instanceof FrameLayout) {

			mainContentLayout.addView(noDataView,
					new ViewGroup.LayoutParams(-1, -1));
		} else {
			// Unsupported container types return false instead of throwing, and container
			// visibility is never changed here.
			return false;
		}

		return true;
	}

	/**
	 * 移除空数据界面
	 */
	public final void removeNoDataView() {

		if (noDataView == null)
			return;

		ViewGroup vg = (ViewGroup) noDataView.getParent();
		if(vg!=null){

			// Unlike removeErrorView, the former parent keeps its visibility.
			vg.removeView(noDataView);

		}
	}

	/**
	 * Fills both text views, inflating the view if needed, but does not attach it; the caller
	 * passes the returned view on.
	 */
	protected View fillNoDataText(String noDataText, String loadOKdataText) {

		if (noDataView == null) {

			ensureNoDataView();
		}

		TextView msgView = (TextView) noDataView
				.findViewById(R.id.tv_without_data_msg);
		TextView loadDataView = (TextView) noDataView.findViewById(R.id.tv_with_out_data_desc);
		msgView.setText(noDataText);
		loadDataView.setText(loadOKdataText);
		return noDataView;
	}

	protected View fillEmptyView(int imgResource, String noDataText, String loadOKdataText,boolean isBook) {

		 if (noDataView == null) {

			 ensureNoDataView();
		 }
		LinearLayout tv_without_root_layout= (LinearLayout) noDataView.findViewById(R.id.tv_without_root_layout);
		ImageView msgImage = (ImageView) noDataView.findViewById(R.id.tv_without_data_img);
		TextView msgView = (TextView) noDataView.findViewById(R.id.tv_without_data_msg);
		TextView loadDataView = (TextView) noDataView.findViewById(R.id.tv_with_out_data_desc);
		msgImage.setImageResource(imgResource);
		// Empty texts, as judged by StringUtils.isEmptyV2, hide their text view instead of showing
		// blank space.
		if (StringUtils.isEmptyV2(noDataText)) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setVisibility(View.VISIBLE);
			msgView.setText(noDataText);
		}
		if (StringUtils.isEmptyV2(loadOKdataText)) {
			loadDataView.setVisibility(View.GONE);
		} else {
			loadDataView.setVisibility(View.VISIBLE);
			loadDataView.setText(loadOKdataText);
		}
		boolean isNightBookThem = ThemeManager.getInstance().getCurrentTheme().equals("night") ;
		// Night colors apply only when isBook is true and the current theme is "night"; every
		// other case uses the white background and the day text color.
		if(isBook && isNightBookThem){
			tv_without_root_layout.setBackgroundColor(getResources().getColor(R.color.col_101418));
			int day_without_empty_text_col = getResources().getColor(R.color.col_1c232c);
			msgView.setTextColor(day_without_empty_text_col);
			loadDataView.setTextColor(day_without_empty_text_col);
		}else{
			tv_without_root_layout.setBackgroundColor(getResources().getColor(R.color.white));
			int day_without_empty_text_col = getResources().getColor(R.color.col_a8cdff);
			msgView.setTextColor(day_without_empty_text_col);
			loadDataView.setTextColor(day_without_empty_text_col);
		}

		return noDataView;
	}

	protected View ensureNoDataView() {

		if (noDataView == null) {

			noDataView = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.layout_with_out_data, null);
		}
		return this.noDataView;
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {

		// Implicit intents without a component pass through unchanged.
		if (intent != null && intent.getComponent() != null) {

			// Holds the full target class name, so the substring check matches on the package
			// path.
			String packageName = intent.getComponent().getClassName();
			if (StringUtils.isNotEmptyV2(packageName)
					&& packageName.contains("bookhaven")) {

				// 如果没有指定,仅在跳转到应用内界面是才附加
				if (!intent.hasExtra("_s_from_m_address_e_")) {

					// An existing source-address extra is kept; otherwise this fragment's class
					// name is recorded as the source.
					intent.putExtra(
							"_s_from_m_address_e_",
							this.getClass().getName());
				}

				//将之前传递过来了需再传递下去
				SupperActivity.appendPageHistory(intent, this.getActivity().getIntent(), this.getClass().getName());

				// getTabParams is called here and twice more inside getExtraParamsJson, so
				// overrides should return the same map each time.
				if (!intent.hasExtra("KEY_FROM_URL_PARAMS")
						&& this.getTabParams() != null) {
					//防止重复加进去
					SupperActivity.putFromUrlParams(intent, getExtraParamsJson());
				}
			}
		}

		super.startActivity(intent, options);
	}

	@Override
	public void onResume() {

		super.onResume();
		paused = false;
	}

	@Override
	public void onPause() {

		super.onPause();
		paused = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {

		// Same tagging as startActivity, applied before the for-result launch.
		if (intent != null && intent.getComponent() != null) {

			String packageName = intent.getComponent().getClassName();
			if (StringUtils.isNotEmptyV2(packageName)
					&& packageName.contains("bookhaven")) {

				// 如果没有指定,仅在跳转到应用内界面是才附加
				if (!intent.hasExtra("_s_from_m_address_e_")) {

					intent.putExtra(
							"_s_from_m_address_e_",
							this.getClass().getName());
				}

				//将之前传递过来了需再传递下去
				SupperActivity.appendPageHistory(intent, this.getActivity().getIntent(), this.getClass().getName());

				if (!intent.hasExtra("KEY_FROM_URL_PARAMS")
						&& this.getTabParams() != null) {

					SupperActivity.putFromUrlParams(intent, getExtraParamsJson());
				}
			}
		}

		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * 从哪个地址跳转过来的
	 */
	public String getSourceAddress() {

		Activity a = this.getActivity();
		if(a==null){
			
			// Null while the fragment is detached.
			return null;
		}
		
		return SupperActivity.readFromAddress(a.getIntent());
	}

	/**
	 * 子类可覆盖,提供跳转时附加的参数
	 */
	public Map<String, Object> getTabParams() {
		// Default supplies no parameters, so no tab-params extra is added on navigation.
		return null;
	}
	
	public final String getExtraParamsJson(){
		
		// Serialized with Gson; for example, a map {tab=2} becomes {"tab":2}. Null when there are
		// no parameters.
		if(getTabParams()!=null)
			return JsonUtil.getGson().toJson(getTabParams());
		
		return null;
	}

	public Map<String,Object> getIntentParams(){
		
		// Needs an attached activity, since it reads the activity's intent.
		return SupperActivity.buildBehaviorPathMap(this.getActivity().getIntent());
	}
}
