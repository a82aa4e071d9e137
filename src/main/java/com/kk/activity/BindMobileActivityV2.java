/*
 * Collects a phone number and an SMS code and runs two server tasks: one requests a code for the
 * number, the other binds the number and code to the account. Both click paths first pass
 * readPhone, which shows its own toast and returns null on bad input, so a handler only has to
 * stop there. On a successful bind the activity returns RESULT_OK and closes; the change flag only
 * picks the bar title.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.BindPhoneTask;
import com.app.task.NetworkRequestTask;
import com.kk.base.SupperActivity;

import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * Binds a phone number to the current account (or, with {@code change} set, replaces the bound
 * one): the number gets an SMS code, and the code with the number binds it.
 */
public class BindMobileActivityV2 extends SupperActivity implements View.OnClickListener {

    private static final String EXTRA_CHANGE = "change";

    @InjectView(R.id.act_bind_mobile_phone)
    EditText phoneInput;
    @InjectView(R.id.act_bind_mobile_code)
    EditText codeInput;
    @InjectView(R.id.act_bind_mobile_get_code)
    Button getCodeButton;
    @InjectView(R.id.act_bind_mobile_bind)
    Button bindButton;

    public static Intent createIntent(Context context) {
        return newIntent(context, false);
    }

    public static Intent newIntent(Context context) {
        return newIntent(context, false);
    }

    /**
     * The extra is read by onActionBarCreate, where a missing extra counts as false.
     */
    public static Intent newIntent(Context context, boolean change) {
        return new Intent(context, BindMobileActivityV2.class).putExtra(EXTRA_CHANGE, change);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig(getIntent().getBooleanExtra(EXTRA_CHANGE, false) ? "更换手机号" : "绑定手机号");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_bind_mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * Accepts only a trimmed value of exactly 11 characters beginning with 1: "12345678901"
     * passes, while "1234567890" (10 characters) and "22345678901" fail. The toast is shown here,
     * so callers just return on null.
     */
    private String readPhone() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号");
            return null;
        }
        if (phone.length() != 11 || !phone.startsWith("1")) {
            ToastUtils.show(this, "请输入正确的手机号");
            return null;
        }
        return phone;
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            String phone = readPhone();
            if (phone == null) {
                return;
            }
            // The button stays disabled while the request runs, so repeated taps send no extra
            // requests; onFinally below enables it again.
            getCodeButton.setEnabled(false);
            new NetworkRequestTask(this, phone) {
                @Override
                protected void onSuccess(Object t) throws Exception {
                    // The result counts as sent only when it is Boolean TRUE; any other value,
                    // null included, gets the failure toast.
                    ToastUtils.show(getApplicationContext(), Boolean.TRUE.equals(t) ? "验证码发送成功，请注意接收" : "获取验证码失败，请重试");
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ToastUtils.show(getApplicationContext(), "获取验证码失败，请重试");
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    getCodeButton.setEnabled(true);
                }
            }.execute();
        } else if (v == bindButton) {
            String phone = readPhone();
            if (phone == null) {
                return;
            }
            // The code is checked only for being non-empty after trimming.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, "请填写验证码");
                return;
            }
            new BindPhoneTask(this, code, phone) {
                @Override
                protected void onPreExecute() throws Exception {
                    showProgressDialog("绑定中...");
                }

                @Override
                protected void onSuccess(Object t) throws Exception {
                    // A null result means the bind failed; the screen stays open so the user can
                    // try again.
                    if (t == null) {
                        ToastUtils.show(getApplicationContext(), "绑定失败，请重试");
                        return;
                    }
                    // Toasts use the application context because finish() follows right after;
                    // RESULT_OK tells the caller the number is now bound.
                    ToastUtils.show(getApplicationContext(), "绑定成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    ToastUtils.show(getApplicationContext(), "绑定失败，请重试");
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    // Closes the dialog opened in onPreExecute.
                    closeProgressDialog();
                }
            }.execute();
        }
    }
}
