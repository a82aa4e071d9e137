/*
 * Registers an account with a phone number, a password and an SMS verification code. The get-code
 * button validates the number and requests a code through NetworkRequestTask. On success it starts
 * a countdown driven by message 1, once per second, that keeps the button disabled until the
 * countdown runs out. The register button validates all three fields and runs ChangePasswordTask.
 * On success it returns the task's username and password to the caller as extras "uid" and "pwd"
 * with RESULT_OK, then finishes.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;
import com.app.task.ChangePasswordTask;
import com.app.task.NetworkRequestTask;

import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class PhoneRegisterActivity extends SupperActivity implements View.OnClickListener {

    public static Intent newIntent(Context context) {
        return new Intent(context, PhoneRegisterActivity.class);
    }

    @InjectView(R.id.act_phone_reg_username)
    EditText usernameInput;
    @InjectView(R.id.act_phone_reg_password)
    EditText passwordInput;
    @InjectView(R.id.act_phone_reg_et_authcode)
    EditText authCodeInput;

    @InjectView(R.id.act_phone_reg_get_code)
    Button getCodeButton;
    @InjectView(R.id.act_phone_reg_register)
    Button registerButton;
    private final int requestCode = 1;

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("注册");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_phone_reg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void sendVerifyCode() {
        String username = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        // Accepts only 11-character entries beginning with "1"; a 10-character entry, or one
        // starting with "2", gets the invalid-number toast. No digit check is made.
        if (username.length() != 11 || !username.startsWith("1")) {

            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        // Disabled during the request so repeated taps cannot send overlapping code requests.
        getCodeButton.setEnabled(false);
        new NetworkRequestTask(this, username) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((Boolean) t);
            }

            protected void handleResult(Boolean result) throws Exception {
                if (result) {
                    ToastUtils.show(getApplicationContext(), "验证码发送成功，请注意接收", Toast.LENGTH_LONG);
                    // Starts the countdown; each message 1 handled by executeMessage schedules the
                    // next one.
                    sendEmptyMessage(1);
                } else {
                    ToastUtils.show(getApplicationContext(), "获取验证码失败，请重试");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.show(getApplicationContext(), "获取验证码失败，请重试");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Runs after success or failure, so a failed request leaves the button usable; the
                // countdown ticks set the button state themselves.
                getCodeButton.setEnabled(true);
            }

        }.execute();
    }

    /**
     * Seconds shown on the button before another code can be requested; it is reset to 60 when the
     * countdown ends, so the next request starts a full run.
     */
    private volatile int countdown = 60;

    @Override
    public void executeMessage(Message msg) {
        super.executeMessage(msg);
        if (msg.what == 1) {
            // Drops any other pending tick so only one delayed chain runs.
            removeMessage(1);
            if (destroyed) {
                return;
            }

            // Pre-decrement: the first tick turns 60 into 59 and shows "(59)". The tick that
            // reaches 0 restores the label and enables the button, about 59 seconds after the
            // first tick.
            if (--countdown <= 0) {
                countdown = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");

            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText("(" + countdown + ")");

                // Each tick posts the next one a second later, until the count reaches zero.
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the chain stops with the screen.
        removeMessage(1);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            sendVerifyCode();
        } else if (v == registerButton) {
            register();
        }

    }

    private void register() {
        String username = usernameInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }

        if (username.length() != 11 || !username.startsWith("1")) {

            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        String authCode = authCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {

            ToastUtils.show(this, "请填写验证码");
            return;
        }
        // The request carries the trimmed number, password and code that passed the checks above.
        new ChangePasswordTask(this, username, password, authCode) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                handleResult((Boolean) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                showProgressDialog("注册中...");
            }

            protected void handleResult(Boolean result) throws Exception {

                // A false result shows no message; only the progress dialog closes in onFinally.
                if (result) {
                    ToastUtils.show(getApplicationContext(), "恭喜你注册成功！请登录", Toast.LENGTH_LONG);
                    // Hands back the values held by the task rather than rereading the inputs.
                    returnResult(getUserName(), getPassword());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
            }

        }.execute();
    }

    /**
     * The caller receives the credentials under "uid" and "pwd" together with RESULT_OK, and this
     * screen then closes.
     */
    private void returnResult(String username, String password) {
        Intent result = new Intent();
        result.putExtra("uid", username);
        result.putExtra("pwd", password);
        setResult(RESULT_OK, result);
        PhoneRegisterActivity.this.finish();
    }
}
