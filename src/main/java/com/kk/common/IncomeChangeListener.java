/*
 * Declares a single callback taking an income type, a gain flag and the changed amount.
 */
package com.kk.common;

public interface IncomeChangeListener {
    public void onIncomeChanged(int type, boolean gain, int changedNum);
}
