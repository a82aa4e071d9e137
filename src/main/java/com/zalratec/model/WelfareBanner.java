/*
 * Describes a banner with an icon, a title, a description and a LandTarget it points to;
 * WelfarePage holds one as moreWelfare. All four fields start null, and the setters store values
 * as given.
 */
package com.zalratec.model;

import java.io.Serializable;

public class WelfareBanner implements Serializable {
    private static final long serialVersionUID = 1L;


    private String icon;
    private String title;
    private String desc;
    /**
     * The only field that is not text; it is the same LandTarget type that LandHolder wraps, so a
     * target can pass between the two without conversion.
     */
    private LandTarget land;


    public String getIcon() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return icon;
    }
    public void setIcon(String icon) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.icon = icon;
    }

    public String getTitle() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return title;
    }
    public void setTitle(String title) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.title = title;
    }

    public String getDesc() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return desc;
    }
    public void setDesc(String desc) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.desc = desc;
    }

    public LandTarget getLand() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return land;
    }
    public void setLand(LandTarget land) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.land = land;
    }
}
