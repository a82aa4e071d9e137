/*
 * Represents one reply under a discussion post: its id, its author, its text, a date string and a
 * second profile kept as floorUser. Both profile getters return a fresh empty UserProfile3 instead
 * of null. getDateMills converts the date string to milliseconds through DateUtils with yyyy-MM-dd
 * HH:mm:ss, the same pattern Discuss uses for its creation date.
 */
package com.zalratec.model;

import app.util.DateUtils;
import java.io.Serializable;

public class Reply2 implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A string here, unlike the int id in Discuss.
     */
    private String id;
    private UserProfile3 user;
    private String content;
    private String date;
    private UserProfile3 floorUser;

    public String getId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public UserProfile3 getUser() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // While user is unset, each call builds a new empty profile, so edits to the returned
        // object are lost; setUser stores a lasting one.
        return (this.user == null) ? new UserProfile3() : this.user;
    }

    public void setUser(UserProfile3 user) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.user = user;
    }

    public String getContent() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.content;
    }

    public void setContent(String content) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.content = content;
    }

    public String getDate() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.date;
    }

    public void setDate(String date) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.date = date;
    }

    public UserProfile3 getFloorUser() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Same fallback as getUser: a missing floorUser reads as an empty profile, so callers
        // cannot test for an unset value by checking for null.
        return (this.floorUser == null) ? new UserProfile3() : this.floorUser;
    }

    public void setFloorUser(UserProfile3 floorUser) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.floorUser = floorUser;
    }

    public long getDateMills() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The stored date must follow yyyy-MM-dd HH:mm:ss for this conversion; the result for null
        // or other formats depends on DateUtils.
        return DateUtils.getMillonsByDateStrV2(this.date, "yyyy-MM-dd HH:mm:ss");
    }
}
