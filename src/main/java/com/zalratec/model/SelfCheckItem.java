package com.zalratec.model;

import java.io.Serializable;

/**
 * A row of the "me" page and the self-check page: its kind, icon, title and the id the click
 * handler tells rows apart by. Separator kinds carry only the kind.
 */
public class SelfCheckItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ItemType {
        normal, vip, empty_line, empty_line_max, empty_item, task_center, invite_code
    }

    private ItemType itemType;
    private int imgResId;
    private String title;
    private String desc;
    private Object extra;
    private int itemId;

    public SelfCheckItem(ItemType itemType) {
        this.itemType = itemType;
    }

    public SelfCheckItem(ItemType itemType, int imgResId, String title, int itemId) {
        this.itemType = itemType;
        this.imgResId = imgResId;
        this.title = title;
        this.itemId = itemId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Object getExtra() {
        return extra;
    }

    public int getItemId() {
        return itemId;
    }
}
