/*
 * Shows a centred dialog with two reward amounts, each formatted as a large number followed by a
 * smaller unit. bindView chooses the path. When both amounts are above zero it fills both lines
 * and wires the close control. Otherwise it may hand a single amount to ReceiveChangeDialog
 * through the inherited fragmentManager field, and it always dismisses itself without binding
 * further. The amounts come from setAmounts and default to 0, so a dialog shown without that call
 * takes the early path.
 */
package com.kk.widget;

import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.kk.fragment.UserCenterFragment;
import com.app.util.ViewUtils;

import app.util.DensityUtil;

/**
 * 领取新人红包申请
 */

public class ReceiveDoubleChangeDialog extends BaseDialog {
    private static final String TAG = "ReceiveDoubleChangeDialog";
    /**
     * Both amounts default to 0 and are read only in bindView.
     */
    private double topAmount = 0.00d;
    private double belowAmount = 0.00d;
    private TextView topMoneyView;
    private TextView belowMoneyView;

    /**
     * Stores the FragmentManager through setFragmentManager; showReceiveDialog later reads the
     * inherited fragmentManager field to open the single-amount dialog.
     */
    public static ReceiveDoubleChangeDialog create(FragmentManager fm) {
        ReceiveDoubleChangeDialog dialog = new ReceiveDoubleChangeDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    /**
     * topAmount fills the top line and belowAmount the lower line. Call this before show, because bindView
     * reads both.
     */
    public ReceiveDoubleChangeDialog setAmounts(double topAmount, double belowAmount) {
        this.topAmount = topAmount;
        this.belowAmount = belowAmount;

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
        return R.layout.dialog_receive_double_change;
    }

    @Override
    public void bindView(View v) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        topMoneyView = ((TextView) v.findViewById(R.id.topMoney));
        belowMoneyView = ((TextView) v.findViewById(R.id.belowMoney));
        // The two-line layout below is reached only when both amounts are positive.
        if (topAmount <= 0 || belowAmount <= 0) {
            // belowAmount is used when it is positive, and topAmount otherwise. Worked cases: top
            // 5 and below 0 opens a dialog for 5; top 0 and below 3 opens one for 3; top -1 and
            // below -1 opens nothing.
            if (topAmount > 0 || belowAmount >= 0) {
                // 只有一个金额有效时，直接弹出单个领取框
                double amount = topAmount > 0 ? topAmount : 0;
                showReceiveDialog(belowAmount > 0 ? belowAmount : amount);
            }
            // Dismisses on every path through this branch, whether or not a single-amount dialog
            // was opened.
            dismiss();
            return;
        }


        UserCenterFragment.postRefresh();

        // Both amounts go through String.valueOf, so 8 appears as "8.0".
        String amount = String.valueOf(topAmount);
        topMoneyView.setText(formatAmount(amount));

        String amount1 = String.valueOf(belowAmount);
        belowMoneyView.setText(formatAmount(amount1));

        View closeView = v.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                dismiss();
            }
        });

        ViewUtils.expandTouchArea(closeView, DensityUtil.dip2px(getContext(), 10));
    }

    /**
     * Opens a ReceiveChangeDialog for one amount using the inherited fragmentManager field. In
     * bindView it runs before this dialog's own dismiss call.
     */
    private void showReceiveDialog(double rewardMoney) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        ReceiveChangeDialog
                .create(fragmentManager)
                .setMoney(rewardMoney)
                .showDialog();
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
     * Puts the number at 40dp and the unit at 15dp, both converted to pixels: "2.5" becomes
     * "2.5元", with characters 0 to 3 in the large span and the unit in the small one.
     */
    private SpannableString formatAmount(String amount) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String text = amount + "元";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 40)),
                0, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 15)),
                amount.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
