/*
 * Bundles a sign-in flag with the list of WelfareTask entries that go with it, both held as set.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class SignInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isSign;
    /**
     * The setter keeps the caller's list itself, and a null list is stored as given, so readers
     * should check for null before iterating.
     */
    private List<WelfareTask> welfares;

    public boolean isSign() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return isSign;
    }

    public void setSign(boolean isSign) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.isSign = isSign;
    }

    public List<WelfareTask> getWelfares() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return welfares;
    }

    public void setWelfares(List<WelfareTask> welfares) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.welfares = welfares;
    }
}
