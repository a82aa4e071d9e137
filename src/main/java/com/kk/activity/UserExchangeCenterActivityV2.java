/*
 * Reads the trimmed code when the button is tapped and, if it is not blank, runs the award task
 * with a progress dialog open while it works. The result text shows success with the reward's
 * name, a failure when the task returns no reward, or the exception message when it throws. The
 * dialog is closed in onFinally.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.AwardBookTask;
import com.kk.base.SupperActivity;

import app.ad.BookReward;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * The exchange centre ("兑换中心"): redeems an exchange code and shows what it gave.
 */
public class UserExchangeCenterActivityV2 extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_exchange_code)
    EditText codeInput;
    @InjectView(R.id.act_exchange_btn)
    Button exchangeButton;
    @InjectView(R.id.act_exchange_result)
    TextView resultView;

    public static Intent newIntent(Context context) {
        return new Intent(context, UserExchangeCenterActivityV2.class);
    }

    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("兑换中心");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_exchange_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = codeInput.getText().toString().trim();
        // A blank code stops here with a toast, so no request is made and no dialog opens.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入兑换码");
            return;
        }
        new AwardBookTask(this, code) {
            @Override
            protected void onPreExecute() throws Exception {
                // The dialog opens just before the request and is closed again by onFinally.
                showProgressDialog("兑换中...");
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                super.onSuccess(t);
                BookReward reward = (BookReward) t;
                // A null reward is shown as a failure in the result text, not as an exception.
                if (reward == null) {
                    resultView.setText("兑换失败");
                    return;
                }
                // A reward without a name still counts as success and shows nothing after the
                // colon.
                resultView.setText("兑换成功: " + (reward.getName() == null ? "" : reward.getName()));
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // The exception's own message is shown; a null message is printed as the text
                // "null" by the string concatenation.
                resultView.setText("兑换失败: " + e.getMessage());
            }

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
            }
        }.execute();
    }
}
