/*
 * Wraps the message text for a list that has nothing more to show.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 空信息
 */
public class EmptyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Default text meaning no more data. The no-argument constructor keeps it, and the
     * one-argument constructor replaces it with whatever is passed, including null.
     */
    private String desc = "已无更多数据";

    public EmptyInfo() {
    }

    public EmptyInfo(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return desc;
    }

    public void setDesc(String desc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.desc = desc;
    }
}
