/*
 * Compose screen for a new chapter topic. onCreate focuses the text box and shows the keyboard 500
 * ms later through message 1. onResume shows a login entry when there is no user or only a
 * temporary one. The "publish" action bar item sends the text through submitComment, which
 * validates it, runs BookMatchTask and lets only one submission run at a time. On success the
 * screen sets RESULT_OK and finishes, and the caller uses that result to reload its list.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.User;
import com.app.task.BookMatchTask;
import com.app.util.KeyBoardManager;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import app.exception.UnknownException;
import app.util.StringUtils;
import app.util.ToastUtils;

import app.resource.manager.ThemeManager;

import roboguice.inject.InjectView;

public class BookReadChapterDiscussAddActivity extends SupperActivity implements View.OnClickListener {

	@InjectView(R.id.act_chapter_discuss_add_et_content)
	EditText contentEditText;
	@InjectView(R.id.act_chapter_discuss_add_go_login)
	View goLoginView;

	/**
	 * Set once validation passes and cleared in onFinally; taps made while a submission runs are
	 * ignored.
	 */
	private volatile boolean submitting = false;

	/**
	 * The title becomes the action bar heading, and submitComment sends the chapter id.
	 */
	public static Intent createIntent(Context context, String chapterId, String chapterTitle) {
		Intent intent = new Intent(context, BookReadChapterDiscussAddActivity.class);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("chapterTitle", chapterTitle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy.
		ThemeManager.getInstance().register(getGlobalView());

		applyNightTheme(this.getActionBarMenu());
		goLoginView.setOnClickListener(this);
		contentEditText.setFocusable(true);
		contentEditText.setFocusableInTouchMode(true);
		//对edittext强制请求焦点
		contentEditText.requestFocus();
		contentEditText.findFocus();
		// After 500 ms executeMessage receives what == 1 and shows the soft keyboard for the text
		// box.
		sendEmptyMessageDelayed(1, 500L);
	}

	private void applyNightTheme(final ActionBarConfig actionBar) {
		// Same night recolouring as the list screen; if it fails, the default colours stay.
		if (!ReaderStyle.isNightMode()) return;
		if (actionBar == null) return;
		getGlobalView().post(new Runnable() {
			@Override
			public void run() {
				try {
					int textColor = getResources().getColor(R.color.col_353C46);
					int backgroundColor = getResources().getColor(R.color.col_101418);
					actionBar.getViewGroup().setBackgroundColor(backgroundColor);
					actionBar.getIconView().setColorFilter(textColor);
					actionBar.getTitleView().setTextColor(textColor);
					((TextView) actionBar.getItems().get(0).getView()).setTextColor(textColor);
					actionBar.getBorderView().setBackgroundColor(backgroundColor);
					if (PlatformHelper.isLollipopOrLater()) {
						setViewBackground(actionBar.getLeftLayout(), R.drawable.back_ripple_xdf_night);
						BookReadChapterDiscussAddActivity.this.getWindow().setStatusBarColor(backgroundColor);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	// 未登录或临时用户时显示登录入口
	private void updateLoginHint() {
		User userInfo = PreferenceStore.getUserInfo();
		// A temporary user is treated like a signed-out one and still sees the login entry.
		if (userInfo != null && !userInfo.isTempUser()) {
			goLoginView.setVisibility(View.GONE);
		} else {
			goLoginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning from the login screen hides the entry.
		updateLoginHint();
	}

	@Override
	public void executeMessage(Message message) {
		super.executeMessage(message);
		// 延迟弹出键盘
		if (message.what == 1) {
			KeyBoardManager.getInstance(this).showSoftInput(contentEditText);
		}
	}

	@Override
	public void onClick(View v) {
		// Only goLoginView has this listener, so every click opens the login screen.
		startActivity(LoginActivityNew.createIntent(this));
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		String title = getIntent().getStringExtra("chapterTitle");
		ActionBarConfig config = new ActionBarConfig(title);
		List<ActionBarConfig.ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
		ActionBarConfig.ActionBarItem item = new ActionBarConfig.ActionBarItem(createTitleView("发表", 16));
		item.setClickable(true);
		items.add(item);
		config.setItems(items);
		return config;
	}

	@Override
	protected void onGoBack() {
		super.onGoBack();
		KeyBoardManager.getInstance(this).hideSoftInputFromWindow(contentEditText.getWindowToken());
	}

	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		String content = contentEditText.getText().toString();
		submitComment(content);
	}

	private void submitComment(String content) {
		// Empty input gets a "please enter content" toast. Input that trims to fewer than 5
		// characters is also rejected: "  abc " trims to 3. The text is sent untrimmed.
		if (StringUtils.isEmptyV2(content)) {
			ToastUtils.show(this, "请输入评论内容！");
			return;
		}
		if (content.trim().length() < 5) {
			ToastUtils.show(this, "点评字数太少，请再多写点吧！");
			return;
		}
		if (submitting) return;
		submitting = true;
		String chapterId = getIntent().getStringExtra("chapterId");
		this.showProgressDialog("正在提交...", ReaderStyle.isNightMode());
		new BookMatchTask(this, chapterId, content) {
			@Override
			protected void onSuccess(Object result) throws Exception {
				handleResult((Boolean) result);
			}

			protected void handleResult(Boolean result) throws Exception {
				super.onSuccess(result);
				// A null result ends without a toast and without finishing.
				if (result == null) return;
				BookReadChapterDiscussAddActivity.this.handleSubmitResult(result.booleanValue());
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// UnknownException opens the real-name binding dialog instead of the default error
				// handling.
				if (e instanceof UnknownException) {
					BookReadChapterDiscussAddActivity.this.showRealNameBindDialog("发布评论");
				} else {
					super.onException(e);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				BookReadChapterDiscussAddActivity.this.closeProgressDialog();
				submitting = false;
			}
		}.execute();
	}

	private void handleSubmitResult(boolean b) {
		// On true the keyboard is hidden, the text cleared and RESULT_OK returned; on false the
		// screen stays open with a failure toast.
		if (b) {
			KeyBoardManager.getInstance(BookReadChapterDiscussAddActivity.this).hideSoftInputFromWindow(contentEditText.getWindowToken());
			ToastUtils.show(this, "评论成功!", 1);
			contentEditText.setText("");
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtils.show(this, "评论失败,请稍后再试!");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThemeManager.getInstance().unregister(getGlobalView());
	}

	@Override
	protected int getContentView() {
		return R.layout.act_chapter_discuss_add;
	}

}
