/*
 * Carries a response made of an int status and a TtsListData payload. The setters fill these
 * fields and the getters read them, with no validation on either side.
 */
package com.zalratec.model;

public class ApiResponse3 {
    /**
     * This field is null until setResult is called, so getResult can return null.
     */
    private TtsListData result;
    /**
     * Defaults to 0 when never set, so an unset status cannot be told apart from a returned 0.
     */
    private int ret;

    public int getRet() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.ret;
    }

    public void setRet(int ret) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.ret = ret;
    }

    public TtsListData getResult() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.result;
    }

    public void setResult(TtsListData result) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.result = result;
    }
}
