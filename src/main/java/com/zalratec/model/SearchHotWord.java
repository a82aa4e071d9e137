/*
 * Serializable search hot word. It holds the word text, an optional landing target, an index, an
 * image and a request id, and it builds a parameter map for upload from those fields.
 */
package com.zalratec.model;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchHotWord implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private LandTarget land;
    private int index;
    private String img;
    private String requestId;

    /**
     * getWords and setWords read and write the title field, which is the field sent under the
     * "title" key.
     */
    public String getWords() {
        return title;
    }

    public void setWords(String words) {
        this.title = words;
    }

    public LandTarget getLandModel() {
        return land;
    }

    public void setLandModel(LandTarget landModel) {
        this.land = landModel;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Always puts title, even when null. It adds land_type only when land is set and request_id
     * only when that id is non-empty. For example, title "abc" with no land and requestId "r1"
     * gives {title=abc, request_id=r1}.
     */
    public Object getUploadParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (land != null) {
            params.put("land_type", land.getLandType());
        }
        if (StringUtils.isNotEmptyV2(requestId)) {
            params.put("request_id", requestId);
        }
        return params;
    }
}
