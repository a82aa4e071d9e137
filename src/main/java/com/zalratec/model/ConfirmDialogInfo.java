/*
 * Holds the content for a two-button confirmation prompt: an id, a channel id string, an image
 * url, an intro text, the cancel and confirm button titles, and a LandTarget. It is a serializable
 * record with only the implicit constructor, so every field starts null until its setter runs.
 * Each getter hands back exactly what was stored.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ConfirmDialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Kept as a single String even though the name is plural; this class neither splits nor
     * validates it.
     */
    private String channelIds;
    private String imgUrl;
    private String intro;
    private String cancelTitle;
    private String confirmTitle;
    /**
     * Serializing an instance also writes land, which succeeds only if land is null or the
     * referenced LandTarget object is itself serializable.
     */
    private LandTarget land;

    /**
     * Static and instance-free; returns the fixed value 1, which keeps previously written
     * instances readable after compatible field changes.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public String getChannelIds() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.channelIds = channelIds;
    }

    public String getImgUrl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return imgUrl;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.land = land;
    }

    /**
     * Sits after the land accessors but writes imgUrl only; the order of accessors in the class
     * has no effect on behaviour.
     */
    public void setImgUrl(String imgUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.imgUrl = imgUrl;
    }

    public String getIntro() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return intro;
    }

    public void setIntro(String intro) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.intro = intro;
    }

    public String getConfirmTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return confirmTitle;
    }

    public void setConfirmTitle(String confirmTitle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.confirmTitle = confirmTitle;
    }

    public String getCancelTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return cancelTitle;
    }

    public void setCancelTitle(String cancelTitle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.cancelTitle = cancelTitle;
    }

    public String getId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }
}
