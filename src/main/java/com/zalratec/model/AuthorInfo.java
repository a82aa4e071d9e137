/*
 * Holds an author's avatar URL, display name and short introduction as a serializable value object
 * filled through plain setters.
 */
package com.zalratec.model;

import java.io.Serializable;

public class AuthorInfo implements Serializable {

    /**
     * Fixed version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 作者头像url */
    private String icon;

    /** 作者名 */
    private String author;

    /** 作者简介 */
    private String intro;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
