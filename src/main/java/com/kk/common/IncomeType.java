/*
 * Holds the int codes 1 and 2 for the two income kinds, plus an empty source-retained annotation.
 */
package com.kk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IncomeType {

    /**
     * 金豆
     */
    public static final int GOLDENBEAN = 1;
    /**
     * 优惠券
     */
    public static final int COUPON = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface IncomeTypes {

    }
}
