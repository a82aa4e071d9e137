/*
 * Holds one app advertisement as a plain data record and exposes it to the adapter library through
 * TypedItem. Every field is filled either by the ten-argument constructor or by the matching
 * setter. Each getter returns the stored value unchanged, with no validation or conversion.
 * getItemDataType fulfils TypedItem and reports the same ADVERT kind for every instance, whatever
 * its fields hold. Being Serializable, an instance can be written and read with Java
 * serialization, with serialVersionUID pinned at 1.
 */
package com.zalratec.model;

import com.kk.adapter.ItemDataType;
import com.kk.adapter.TypedItem;
import java.io.Serializable;

public class AppAdvert implements TypedItem,Serializable {
    /**
     * Fixed at 1 so that Java serialization keeps accepting previously written instances after
     * fields are added or removed; added fields then read back as 0 or null.
     */
    private static final long serialVersionUID = 1L;
    private int id;              //应用id
    private String app_href;     //跳转地址
    private String app_icon_href;//logo资源
    private String app_name;     //该应用的名称
    private String app_desc;     //该应用的描述
    private int integral;
    /**
     * number is stored as an int while surplus_number is a String, so comparing or subtracting the
     * two requires parsing surplus_number first.
     */
    private int number;
    private String surplus_number;
    private String name;
    private String play_desc;    //玩法描述

    /**
     * Leaves every int field at 0 and every String at null until setters run.
     */
    public AppAdvert() {
    }

    /**
     * Arguments map one to one onto the fields in declaration order; strings are stored as given,
     * so null or empty values pass straight through.
     */
    public AppAdvert(int id, String app_href, String app_icon_href, String app_name, String app_desc, int integral, int number, String surplus_number, String name, String play_desc) {
        this.id = id;
        this.app_href = app_href;
        this.app_icon_href = app_icon_href;
        this.app_name = app_name;
        this.app_desc = app_desc;
        this.integral = integral;
        this.number = number;
        this.surplus_number = surplus_number;
        this.name = name;
        this.play_desc = play_desc;
    }

    public int getId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    /**
     * The parameter is named app_id, but it writes the same id field that getId returns.
     */
    public void setId(int app_id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = app_id;
    }

    public String getApp_href() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return app_href;
    }

    public void setApp_href(String app_href) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.app_href = app_href;
    }

    public String getApp_icon_href() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return app_icon_href;
    }

    public void setApp_icon_href(String app_icon_href) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.app_icon_href = app_icon_href;
    }

    public String getApp_name() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return app_name;
    }

    public void setApp_name(String app_name) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.app_name = app_name;
    }

    public String getApp_desc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.app_desc = app_desc;
    }

    public int getIntegral() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return integral;
    }

    public void setIntegral(int integral) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.integral = integral;
    }

    public int getNumber() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return number;
    }

    public void setNumber(int number) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.number = number;
    }

    public String getSurplus_number() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return surplus_number;
    }

    public void setSurplus_number(String surplus_number) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.surplus_number = surplus_number;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.name = name;
    }

    public String getPlay_desc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return play_desc;
    }

    public void setPlay_desc(String play_desc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.play_desc = play_desc;
    }

    @Override
    public ItemDataType getItemDataType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Returns a constant rather than anything derived from the fields, so an advert with an
        // empty name or href still reports ADVERT.
        return ItemDataType.ADVERT;
    }


}
