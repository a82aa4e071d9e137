/*
 * Represents one discussion post: the author's profile, the text, reply and praise counts, a
 * creation date kept as a string, an optional chapter id and a divider display flag. getUser never
 * returns null and substitutes a fresh empty UserProfile3 when none is set. getCreateDateMills
 * converts the stored date string to milliseconds through DateUtils with the pattern yyyy-MM-dd
 * HH:mm:ss. DiscussPage and DiscussDetail carry instances of this type.
 */
package com.zalratec.model;

import app.util.DateUtils;
import java.io.Serializable;

public class Discuss implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Numeric id, unlike the string ids used by Reply2 and Tag2.
     */
    private int id;
    private UserProfile3 user;
    private String content;
    private int replyNum;
    private int pariseNum;
    /**
     * Kept as text; getCreateDateMills reads it as a date and time in yyyy-MM-dd HH:mm:ss form.
     */
    private String createDate;
    /**
     * Defaults to true, so each post shows a divider unless a caller sets it to false.
     */
    private boolean showDivider = true; // 用来控制是否显示divider

    private String chapterId;

    public int getId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(int id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public UserProfile3 getUser() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // While user is null, each call builds a new empty profile, so changes made to the
        // returned object are not kept. Call setUser to attach a profile that persists.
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

    public String getCreateDate() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.createDate = createDate;
    }

    public int getReplyNum() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.replyNum;
    }

    public void setReplyNum(int replyNum) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.replyNum = replyNum;
    }

    public int getPariseNum() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.pariseNum;
    }

    public void setPariseNum(int pariseNum) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.pariseNum = pariseNum;
    }

    public boolean isShowDivider() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.showDivider = showDivider;
    }

    public String getChapterId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.chapterId = chapterId;
    }

    public long getCreateDateMills() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Parsing is left to DateUtils; the result for a null date or one in another format is
        // decided there.
        return DateUtils.getMillonsByDateStrV2(this.createDate, "yyyy-MM-dd HH:mm:ss");
    }

}
