/*
 * Serializable pair of a big-category type string and its link URL. Both are read and written only
 * through plain getters and setters.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 大类信息
 */
public class BigTagLink implements Serializable {
    private static final long serialVersionUID = 1L;
    // 大数据类型
    private String bigTagType;
    // 链接
    private String url;

    public String getBigTagType() {
        return bigTagType;
    }

    public void setBigTagType(String bigTagType) {
        this.bigTagType = bigTagType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
