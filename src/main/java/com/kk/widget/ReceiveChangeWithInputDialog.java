/*
 * Shows a centred dialog with a reward amount and an invite-code field, and claims the reward
 * through LoadAccountTask. bindView closes the dialog at once unless setMoney gave a positive
 * amount, so setMoney must come before the dialog is shown. Otherwise bindView wires the claim and
 * close controls and records a view event. A claim click records a click event, checks the trimmed
 * code, locks the controls and runs the task. On a status of 200 it hands the amount returned in
 * the response to a ReceiveChangeDialog and closes itself; otherwise it shows a toast.
 */
package com.kk.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.kk.fragment.UserCenterFragment;
import com.zalratec.model.MoneyResponse;
import com.app.task.LoadAccountTask;
import com.app.util.ValueUtils;
import com.app.util.ViewUtils;

import app.util.DensityUtil;
import app.stats.Analytics;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

/**
 * 带输入框的新人红包
 */
public class ReceiveChangeWithInputDialog extends BaseDialog {

    private static final String TAG = "ReceiveChangeWithInputDialog";
    private EditText inviteCodeEdit;
    private TextView moneyView;
    private ProgressBar progressBar;
    private Button receiveButton;
    /**
     * Amount shown in the dialog; it stays 0 unless setMoney is called, and any value at or below
     * 0 makes bindView dismiss without binding.
     */
    private double money = 0.00d;

    /**
     * Builds the dialog and hands it the FragmentManager through setFragmentManager; chain
     * setMoney before showing it, since the default amount of 0 makes it close on bind.
     */
    public static ReceiveChangeWithInputDialog create(FragmentManager fm) {
        ReceiveChangeWithInputDialog dialog = new ReceiveChangeWithInputDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public ReceiveChangeWithInputDialog setMoney(double money) {
        this.money = money;
        return this;
    }

    @Override
    public int getThemeStyle() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return R.style.BaseAbsDialog;
    }

    @Override
    public int getLayoutResId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return R.layout.dialog_receive_change_with_input;
    }

    @Override
    public void bindView(View v) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Returns before any view lookup, so on this path the view fields stay null and no click
        // handler is attached.
        if (money <= 0) {
            dismiss();
            return;
        }
        UserCenterFragment.postRefresh();

        moneyView = ((TextView) v.findViewById(R.id.money));
        inviteCodeEdit = (EditText) v.findViewById(R.id.invite_code_edt);
        receiveButton = (Button) v.findViewById(R.id.receive_btn);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        // Makes the code field focusable by touch and gives it focus as soon as the dialog binds.
        inviteCodeEdit.setFocusable(true);
        inviteCodeEdit.setFocusableInTouchMode(true);
        inviteCodeEdit.requestFocus();


        // String.valueOf keeps the double's own form, so 5 shows as "5.0" and 1.5 as "1.5" before
        // formatAmount adds the unit.
        String amount = String.valueOf(money);
        moneyView.setText(formatAmount(amount));

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                Analytics.addToDB(buildEvent(ActionType.click, "" +
                        "" +
                        "" +
                        "" +
                        "邀请码奖励领取" +
                        "_button")); // 埋点code
                // The code is trimmed first, so input made only of spaces reaches submitInviteCode
                // as an empty string.
                submitInviteCode(inviteCodeEdit.getText().toString().trim());
            }
        });
        View closeView = v.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                dismiss();
            }
        });

        // Passes a 10dp margin, converted to pixels, to ViewUtils.expandTouchArea for the close
        // control.
        ViewUtils.expandTouchArea(closeView, DensityUtil.dip2px(getContext(), 10));
        // Records one view event for this page each time the view is bound.
        Analytics.addToDB(buildEvent(ActionType.view, "" +
                "" +
                "邀请码奖励领取")); // 埋点code
    }

    @Override
    public int getGravity() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return Gravity.CENTER;
    }

    @Override
    public int getDialogWidth() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogHeight() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String getDialogTag() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return TAG;
    }

    /**
     * Sizes the number and the unit separately: for "1.5" the text is "1.5元", characters 0 to 3
     * get a 46dp span and the unit at 3 to 4 a 15dp span. Both sizes go through
     * DensityUtil.dip2px, so AbsoluteSizeSpan receives pixel values.
     */
    private SpannableString formatAmount(String amount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String text = amount + "元";
        DensityUtil.dip2px(getContext(), 3);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 46)),
                0, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 15)),
                amount.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void submitInviteCode(String inviteCode) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // A code that fails the check stops here with a toast, so the controls are never locked
        // and no task starts.
        if (!ValueUtils.isStringNotEmpty(inviteCode)) {
            showToast("请输入邀请码");
            return;
        }

        requestReceive(inviteCode);
    }

    private void requestReceive(String inviteCode) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Shows progress and disables the button and field before starting the task. A disabled
        // button takes no clicks, so a second claim cannot start while one is pending; onFinally
        // undoes all three.
        progressBar.setVisibility(View.VISIBLE);
        receiveButton.setEnabled(false);
        inviteCodeEdit.setEnabled(false);

        new LoadAccountTask(getActivity(), inviteCode) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                // The task result is cast straight to MoneyResponse, so the task is expected to
                // deliver that type.
                MoneyResponse moneyResponse = (MoneyResponse) o;
                handleResult(moneyResponse);
            }

            // Picks the message. A non-null status of 200 means success with a fixed message, any
            // other status keeps the message sent with it, and a missing status gives a fixed
            // failure message.
            protected void handleResult(MoneyResponse moneyResponse) throws Exception {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                super.onSuccess(moneyResponse);

                MoneyResponse.ResultStatus resultStatus = moneyResponse.getResult();
                String msg;
                boolean success = false;
                if (resultStatus != null) {
                    msg = resultStatus.getMessage();
                    int status = resultStatus.getStatus();
                    if (status == 200) {
                        success = true;
                        msg = "领取成功";
                    }
                } else {
                    msg = "领取失败";
                }

                if (success) {
                    // Takes the amount from the response, not from the money field shown in this
                    // dialog; this local hides that field.
                    double money = moneyResponse.getMoney();
                    FragmentActivity activity = ReceiveChangeWithInputDialog.this.getActivity();
                    // getActivity can be null once the dialog is detached. In that case the
                    // follow-up dialog is skipped, but this dialog is still dismissed.
                    if (activity != null) {
                        FragmentManager fm = activity.getSupportFragmentManager();

                        ReceiveChangeDialog.create(fm)
                                .setMoney(money)
                                .showDialog();
                    }
                    ReceiveChangeWithInputDialog.this.dismiss();
                } else {
                    ReceiveChangeWithInputDialog.this.showToast(msg);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                // After the base handling, any exception from the task is shown as the fixed
                // failure toast.
                super.onException(e);
                ReceiveChangeWithInputDialog.this.showToast("领取失败");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                super.onFinally();
                // Restores the controls locked in requestReceive so the user can try again after a
                // failure.
                progressBar.setVisibility(View.INVISIBLE);
                receiveButton.setEnabled(true);
                inviteCodeEdit.setEnabled(true);
            }
        }.execute();

    }

    /**
     * Builds a StatRecord with the page fixed to xin_ren_hong_bao, the given target and the
     * action's enum name. The callers in this class pass the result to Analytics.addToDB.
     */
    public StatRecord buildEvent(ActionType actionType, String target) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.xin_ren_hong_bao.name());
        statRecord.setTarget(target);
        statRecord.setAction(actionType.name());
        return statRecord;
    }
}
