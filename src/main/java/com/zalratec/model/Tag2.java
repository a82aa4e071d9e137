/*
 * Describes a tag: a string id, a name, a count, a status code and a creation time held as a long.
 * Each field has one getter and one setter. No method interprets the status or the count, and
 * every field keeps its default (null or 0) until set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class Tag2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String tagName;
    /**
     * A plain count stored as given; it starts at 0 and nothing here increments it.
     */
    private int num;
    /**
     * An int code with no meanings defined here; it defaults to 0 until set.
     */
    private int tagStatus;
    /**
     * Already numeric, so unlike the date strings in Discuss and Reply2 it needs no DateUtils
     * parsing; it defaults to 0.
     */
    private long createDate;

    public String getId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public String getTagName() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return tagName;
    }

    public void setTagName(String tagName) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.tagName = tagName;
    }

    public int getNum() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return num;
    }

    public void setNum(int num) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.num = num;
    }

    public int getTagStatus() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return tagStatus;
    }

    public void setTagStatus(int tagStatus) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.tagStatus = tagStatus;
    }

    public long getCreateDate() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return createDate;
    }

    public void setCreateDate(long createDate) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.createDate = createDate;
    }
}
