package com.zalratec.model;

import java.io.Serializable;

/**
 * Common part of the server items shown as banners: title, image and where a click lands.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String img;
    private LandTarget land;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public LandTarget getLand() {
        return land;
    }
}
