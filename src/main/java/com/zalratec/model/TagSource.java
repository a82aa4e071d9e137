/*
 * Keeps a tag name, a tab name and an int source code, and derives a label and a flag from the
 * source code. getSendFromTitle and isDG both test from against 2, so for the same state they
 * always agree.
 */
package com.zalratec.model;

import java.io.Serializable;

public class TagSource implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tagName;
    private String tabName;
    private int from;

    public String getTagName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return tagName;
    }

    public void setTagName(String tagName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.tagName = tagName;
    }

    public String getTabName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return tabName;
    }

    public void setTabName(String tabName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.tabName = tabName;
    }

    public int getFrom() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return from;
    }

    public void setFrom(int from) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.from = from;
    }

    public String getSendFromTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // With from 2 and tagName "news" the result is "dg_news". Any other from, including the
        // default 0, returns tagName unchanged. With from 2, a null tagName becomes "dg_null".
        if (from == 2) {
            return "dg_" + tagName;
        } else {
            return tagName;
        }
    }

    public boolean isDG() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return from == 2;
    }
}
