/*
 * Holds an integer image id plus a title and a description, with plain getters and setters and no
 * other logic.
 */
package com.zalratec.model;

public class TitleInfo {
    private int imgId;
    private String title;
    private String titleDesc;

    public TitleInfo() {

    }

    /**
     * Parameters come as imgId, titleDesc, title, so the description argument comes before the
     * title.
     */
    public TitleInfo(int imgId, String titleDesc, String title) {
        this.imgId = imgId;
        this.title = title;
        this.titleDesc = titleDesc;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }
}
