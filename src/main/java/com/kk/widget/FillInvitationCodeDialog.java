/*
 * Shows a dialog that takes an invitation code, submits it through LoadAccountTask and closes once
 * the server answers with status 200. newInstance stores the fragment manager, setOnFillListener
 * chains on that instance, and bindView wires the views from the shared layout. submit then shows
 * progress and disables the button until the task's onFinally restores both. Any other status, a
 * missing status or an exception leaves the dialog open and shows a toast.
 */
package com.kk.widget;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.app.R;
import com.app.task.LoadAccountTask;
import com.app.util.ValueUtils;
import com.zalratec.model.MoneyResponse;

/**
 * Asks for an invitation code and submits it; once the server accepts it the listener is told
 * and the dialog closes. Uses the layout of the new-user reward dialog without its amount.
 */
public class FillInvitationCodeDialog extends BaseDialog {
    private static final String TAG = "FillInvitationCodeDialog";

    /** Told when the code was accepted. */
    public interface OnFillListener {
        void onFilled();
    }

    private OnFillListener listener;
    private EditText codeEdit;
    private Button submitButton;
    private ProgressBar progressBar;

    public static FillInvitationCodeDialog newInstance(FragmentManager fm) {
        FillInvitationCodeDialog dialog = new FillInvitationCodeDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    public FillInvitationCodeDialog setOnFillListener(OnFillListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getThemeStyle() {
        return R.style.BaseAbsDialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_receive_change_with_input;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void bindView(View v) {
        // The shared layout's amount view is hidden because this dialog only collects a code.
        v.findViewById(R.id.money).setVisibility(View.GONE);
        codeEdit = (EditText) v.findViewById(R.id.invite_code_edt);
        submitButton = (Button) v.findViewById(R.id.receive_btn);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed first, so a code of only spaces counts as empty and is
                // never sent.
                String code = codeEdit.getText().toString().trim();
                if (!ValueUtils.isStringNotEmpty(code)) {
                    showToast("请输入邀请码");
                    return;
                }
                submit(code);
            }
        });
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void submit(String code) {
        progressBar.setVisibility(View.VISIBLE);
        // While the button is disabled a second tap cannot start another request; onFinally
        // enables it again.
        submitButton.setEnabled(false);
        new LoadAccountTask(getActivity(), code) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                MoneyResponse response = (MoneyResponse) o;
                MoneyResponse.ResultStatus status = response.getResult();
                // Only status 200 counts as accepted; the listener is told before the dialog is
                // dismissed.
                if (status != null && status.getStatus() == 200) {
                    if (listener != null) listener.onFilled();
                    dismiss();
                } else {
                    // A status object shows the server's own message; a response without one shows
                    // a generic failure toast.
                    showToast(status != null ? status.getMessage() : "提交失败");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showToast("提交失败");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Undoes what submit changed; INVISIBLE keeps the progress bar's layout space, so
                // the dialog does not resize.
                progressBar.setVisibility(View.INVISIBLE);
                submitButton.setEnabled(true);
            }
        }.execute();
    }
}
