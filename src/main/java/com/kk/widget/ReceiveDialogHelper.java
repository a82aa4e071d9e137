/*
 * Picks a dialog that shows two amounts or one amount, and shows it through the FragmentManager it
 * holds.
 */
package com.kk.widget;

import android.support.v4.app.FragmentManager;

public class ReceiveDialogHelper {

    private FragmentManager fragmentManager;

    public ReceiveDialogHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Two positive amounts open the two-amount dialog, and any other input opens the single one.
     */
    public void showReceiveDialog(double topAmount, double belowAmount) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (topAmount <= 0 || belowAmount <= 0) {
            // Prefers topAmount when it is positive; for example, top 0 and below 3.5 give 3.5,
            // and top 2 and below 0 give 2.
            double amount = topAmount > 0 ? topAmount : belowAmount;
            // The negated tests also count NaN as not positive. When neither amount is positive,
            // the single dialog gets 0 instead of belowAmount.
            if (!(belowAmount > 0) && !(amount > 0)) {
                amount = 0;
            }
            showSingleReceiveDialog(amount);
        } else {
            showDoubleReceiveDialog(topAmount, belowAmount);
        }
    }

    private void showDoubleReceiveDialog(double topAmount, double belowAmount) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Both amounts here are strictly positive, and the two-amount dialog receives them in
        // top-then-below order.
        ReceiveDoubleChangeDialog.create(fragmentManager)
                .setAmounts(topAmount, belowAmount)
                .showDialog();
    }

    private void showSingleReceiveDialog(double amount) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        ReceiveChangeDialog.create(fragmentManager)
                .setMoney(amount)
                .showDialog();
    }
}
