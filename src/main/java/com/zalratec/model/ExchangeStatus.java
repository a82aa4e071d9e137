/*
 * Holds int counters named for beans and coupons that can be or have been exchanged, two
 * read-count fields and a top-limit flag. Every field is a plain value with its own getter and
 * setter. The class relates none of them to one another, so any rule such as hasExchangedBean not
 * exceeding canExchangeBean has to be kept by the caller.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ExchangeStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All int counters start at 0 on a new instance until a setter or a deserializer fills them.
     */
    private int canExchangeBean;
    private int hasExchangedBean;

    /**
     * The getter isTopLimit and the setter setTopLimit follow the JavaBeans boolean pattern.
     * JavaBeans introspection therefore sees a property named topLimit, not isTopLimit.
     */
    private boolean isTopLimit;

    /**
     * needReadTimes and readTimes are independent ints; nothing here compares them or derives one
     * from the other.
     */
    private int needReadTimes;

    public int getNeedReadTimes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return needReadTimes;
    }

    public void setNeedReadTimes(int needReadTimes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.needReadTimes = needReadTimes;
    }

    public boolean isTopLimit() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return isTopLimit;
    }

    public void setTopLimit(boolean isTopLimit) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.isTopLimit = isTopLimit;
    }

    public int getHasExchangedBean() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return hasExchangedBean;
    }

    public void setHasExchangedBean(int hasExchangedBean) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.hasExchangedBean = hasExchangedBean;
    }

    public int getCanExchangeBean() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return canExchangeBean;
    }

    public void setCanExchangeBean(int canExchangeBean) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.canExchangeBean = canExchangeBean;
    }

    /**
     * These three fields are declared after the accessors of the first group, but they belong to
     * the same object and default to 0 like the others.
     */
    private int readTimes;

    private int hasExchangedCoupon;

    private int canExchangeCoupon;

    public int getReadTimes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.readTimes = readTimes;
    }

    public int getHasExchangedCoupon() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return hasExchangedCoupon;
    }

    public void setHasExchangedCoupon(int hasExchangedCoupon) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.hasExchangedCoupon = hasExchangedCoupon;
    }

    public int getCanExchangeCoupon() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return canExchangeCoupon;
    }

    public void setCanExchangeCoupon(int canExchangeCoupon) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.canExchangeCoupon = canExchangeCoupon;
    }

}
