/*
 * Serializable value object for one book review: id, list position, intro, content, score, reply
 * count, date string, the reviewer and the reviewed book. Apart from plain accessors, getUser and
 * getBook never return null, and getDateMills parses the date string into milliseconds through
 * DateUtils.
 */
package com.zalratec.model;

import app.book.BookInfo;
import app.util.DateUtils;

import java.io.Serializable;

/**
 *
 * VO 书评
 *
 */
public class BookComment implements  Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    //书评ID
    private String commentId;
    // 书评的排名
    private int  ranking;
    //书评介绍
    private String intro  ;
    // 书评的内容
    private String content;
    // 书评的评分
    private int rank ;
    //回复数量
    private int reply = 0;
    //添加日期
    private String date;
    //评论者信息
    private UserProfile3 user;
    //对应书籍信息
    private BookInfo book ;

    public String getCommentId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return commentId;
    }
    public void setCommentId(String commentId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.commentId = commentId;
    }
    /**
     * ranking is the review's position and rank its score; both are plain ints with no range
     * checks here.
     */
    public int getRanking() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return ranking;
    }
    public void setRanking(int ranking) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.ranking = ranking;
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
    public String getContent() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return content;
    }
    public void setContent(String content) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.content = content;
    }
    public int getRank() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rank;
    }
    public void setRank(int rank) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rank = rank;
    }
    /**
     * reply starts at 0 until set; negative values are not rejected.
     */
    public int getReply() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return reply;
    }
    public void setReply(int reply) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.reply = reply;
    }
    public String getDate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Stored as given; getDateMills expects the pattern yyyy-MM-dd HH:mm:ss.
        return date;
    }
    public void setDate(String date) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.date = date;
    }
    /**
     * 用户对象
     */
    public UserProfile3 getUser() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // With no user set, each call builds a new UserProfile3 without storing it, so edits to
        // the returned object are lost and two calls return different instances.
        return user == null ? new UserProfile3() : user;
    }
    public void setUser(UserProfile3 user) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.user = user;
    }
    public BookInfo getBook() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Same fallback as getUser: a new, unstored BookInfo on each call while book is null.
        return book == null ? new BookInfo() : book;
    }
    public void setBook(BookInfo book) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.book = book;
    }
    /**
     * 以毫秒为单位返回date时间值的快捷方法
     */
    public long getDateMills(){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The result for a null or mismatched date string depends entirely on
        // DateUtils.getMillonsByDateStrV2.
        return DateUtils.getMillonsByDateStrV2(date, "yyyy-MM-dd HH:mm:ss");
    }
}
