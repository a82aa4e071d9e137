/*
 * Describes one banner slide for a list adapter: an int image id with a title and a description.
 * The only constructor takes all three, so every instance starts filled, and the setters can
 * change them later.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class BannerItem2 implements ListItem, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int identifier used as given; nothing here checks it, and 0 is accepted.
	 */
	private int imgId;
    private String title;
    private String desc;

    public BannerItem2(int imgId, String title, String desc) {
        this.imgId = imgId;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Returns the literal 1L instead of reading serialVersionUID, so the two agree only while that
     * field stays 1L; change both together.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1L;
    }

    public int getImgId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return imgId;
    }

    public void setImgId(int imgId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.imgId = imgId;
    }

    public String getTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.title = title;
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
