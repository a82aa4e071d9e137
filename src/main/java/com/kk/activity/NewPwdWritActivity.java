/*
 * Screen for setting (Register) or resetting (Set) a password after phone verification. The mode
 * arrives as the enum's name in an extra and picks the title and hint; two text watchers keep the
 * complete button enabled only while both fields have text. On click the trimmed entries are
 * checked for equality and sent with the phone number and verification code through
 * BindAccountTask; on success the activity returns RESULT_OK and finishes.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;
import com.app.task.BindAccountTask;
import com.app.task.BindAccountTask.BindMode;

import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class NewPwdWritActivity extends SupperActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	@InjectView(R.id.edi_act_newpwd_writ_input)
	EditText passwordInput;
	@InjectView(R.id.edi_act_newpwd_writ_inputrepeat)
	EditText repeatInput;
	@InjectView(R.id.bt_act_newpwd_writ_complete)
	TextView completeButton;
	@InjectView(R.id.edi_act_newpwd_show_pwd)
	CheckBox showPasswordCheck;
	
	private BindMode operateType;
	
	public static Intent newIntent(Context context, BindMode operateType, String phoneNum, String verifyCode){
		Intent intent = new Intent(context, NewPwdWritActivity.class);
		// The mode is stored by name() and parsed back with valueOf; a null operateType throws
		// NullPointerException here.
		intent.putExtra("operate_type", operateType.name());
		intent.putExtra("verify_code", verifyCode);
		intent.putExtra("phoneNum", phoneNum);
		return intent;
	}
	@Override
	protected ActionBarConfig onActionBarCreate() {
		// Assigns operateType, which onCreate checks after super.onCreate. valueOf throws if the
		// extra is missing or matches no constant, and any mode other than Register or Set gets a
		// null action bar config.
		operateType = BindMode.valueOf(getIntent().getStringExtra("operate_type"));
		if(operateType == BindMode.Register){
			return new ActionBarConfig("设置密码");
		}else if(operateType == BindMode.Set){
			return new ActionBarConfig("重设密码");
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initInputs();
		if(operateType == BindMode.Register){
			passwordInput.setHint("输入密码");
		}
	}
	private void initInputs(){
		// Starts disabled because both fields start empty; the watchers enable it later.
		completeButton.setEnabled(false);
		completeButton.setOnClickListener(this);
		showPasswordCheck.setOnCheckedChangeListener(this);
		passwordInput.addTextChangedListener(inputWatcher);
		repeatInput.addTextChangedListener(repeatWatcher);
	}
	/**
	 * Both watchers test both fields, so whichever field changes, the button is enabled only when
	 * neither is empty; they do not trim, so "  " enables the button, but onClick then trims it
	 * and shows the empty-password toast.
	 */
	private TextWatcher inputWatcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			String repeat = repeatInput.getText().toString();
			if(StringUtils.isNotEmptyV2(repeat)){
				String input = passwordInput.getText().toString();
				if(StringUtils.isEmptyV2(input)){
					completeButton.setEnabled(false);
				}else{
					completeButton.setEnabled(true);
				}
			}else{
				completeButton.setEnabled(false);
			}
		}
		
	};
	private TextWatcher repeatWatcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			String pwd = passwordInput.getText().toString();
			if(StringUtils.isNotEmptyV2(pwd)){
				String repeat = repeatInput.getText().toString();
				if(StringUtils.isEmptyV2(repeat)){
					completeButton.setEnabled(false);
				}else{
					completeButton.setEnabled(true);
				}
			}else{
				completeButton.setEnabled(false);
			}
		}
		
	};
	@Override
	public void onClick(View v) {
		if(v == completeButton){
			// Comparison is on trimmed text: "abc " and "abc" both become "abc" and are accepted
			// as matching.
			String pwd = passwordInput.getText().toString().trim();
			String repeat = repeatInput.getText().toString().trim();
			if(TextUtils.isEmpty(pwd)){
				ToastUtils.show(this, "请输入密码");
				return;
			}
			if(TextUtils.isEmpty(repeat)){
				ToastUtils.show(this, "请输入确认密码");
				return;
			}
			if(!pwd.equals(repeat)){
				ToastUtils.show(this, "两次输入密码不一致");
				return;
			}
			String phone = getIntent().getStringExtra("phoneNum");
			String verifyCode = getIntent().getStringExtra("verify_code");
			submitPassword(pwd, phone, verifyCode);
		}
	}
	private void submitPassword(String password, String phone, String verifyCode){
		BindAccountTask task = new BindAccountTask(this, password, phone, verifyCode, operateType){
			@Override
			protected void onSuccess(Object t) throws Exception{
				showResult((Boolean) t);
			}

			@Override
			protected void onPreExecute() throws Exception{
				super.onPreExecute();
				showProgressDialog("正在处理...");
			}

			@Override
			protected void onException(Exception e) throws RuntimeException{
				// Shows a mode-specific failure message, re-enables the button and closes the
				// dialog so the user can try again.
				super.onException(e);
				if(getMode() == BindMode.Register){
					ToastUtils.show(getContext(), "设置密码失败!");
				} else {
					ToastUtils.show(getContext(), "重置密码失败!");
				}
				completeButton.setEnabled(true);
				closeProgressDialog();
			}
			
			protected void showResult(Boolean success) throws Exception {
				// A false result keeps the user on this screen with a failure toast; only true
				// sets RESULT_OK and finishes.
				super.onSuccess(success);
				closeProgressDialog();
				if(!success){
					ToastUtils.show(getContext(), getMode() == BindMode.Register ? "设置密码失败!" : "重置密码失败!");
					return;
				}
				if(getMode() == BindMode.Register){
					ToastUtils.show(getContext(), "设置密码成功!");
				} else {
					ToastUtils.show(getContext(), "重置密码成功!");
				}
				setResult(RESULT_OK);
				finish();
			}
		};
		task.execute();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switches both fields together between visible text and masked password entry.
		if(isChecked){
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			repeatInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			repeatInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected int getContentView() {
		return R.layout.act_newpwd_writ;
	}
}
