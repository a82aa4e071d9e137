/*
 * Pairs an int named bean with a StatusMessage payload through plain getters and setters. bean
 * defaults to 0 and data stays null until it is set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ResponseWrapper implements Serializable {
    private static final long serialVersionUID = 1L;
    private int bean;
    /**
     * This object serializes only if StatusMessage is Serializable too.
     */
    private StatusMessage data;

    public StatusMessage getData() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return data;
    }

    public void setData(StatusMessage data) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.data = data;
    }

    public int getBean() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return bean;
    }

    public void setBean(int bean) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.bean = bean;
    }
}
