/*
 * Built through create, which hands the dialog its FragmentManager; bindView then fills the layout
 * from the stored amount. String.valueOf on a double shows whole amounts with .0, so 5 appears as
 * 5.0 followed by the currency unit.
 */
package com.kk.widget;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.fragment.UserCenterFragment;

/**
 * Tells the user the change (money) just received, with a close button.
 */
public class ReceiveChangeDialog extends BaseDialog {
    private double money;

    public static ReceiveChangeDialog create(FragmentManager fm) {
        ReceiveChangeDialog dialog = new ReceiveChangeDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    /** The amount shown; call before showDialog, because bindView reads it. */
    public ReceiveChangeDialog setMoney(double money) {
        this.money = money;
        return this;
    }

    @Override
    public int getThemeStyle() {
        return R.style.BaseAbsDialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_receive_change;
    }

    @Override
    public void bindView(View v) {
        UserCenterFragment.postRefresh();
        ((TextView) v.findViewById(R.id.money)).setText(String.valueOf(money) + "元");
        // The close button does nothing but dismiss this dialog.
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
