/*
 * Holds four string fields for a user, id, icon, nick and intro, and is the object that
 * UserInfoWrapper carries.
 */
package com.zalratec.model;

import java.io.Serializable;

public class UserProfile3 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the default constructor exists, so every field is null until its setter runs. No setter
     * trims, checks or rejects empty values.
     */
    private String id;
    private String icon;
    private String nick;
    private String intro;

    public String getId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    /**
     * icon is kept as a raw string; nothing here checks its form or loads anything from it.
     */
    public String getIcon() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return icon;
    }

    public void setIcon(String icon) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.icon = icon;
    }

    public String getNick() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return nick;
    }

    public void setNick(String nick) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.nick = nick;
    }

    public String getIntro() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return intro;
    }

    public void setIntro(String intro) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.intro = intro;
    }

}
