/*
 * Serializable carrier for one page of a discussion: a HeaderEntity for the item being discussed,
 * a list of CommentReply rows and an end flag. Every field is stored exactly as set, with no
 * checks, so any object field may be null and ints start at 0. Only CommentReply derives a value,
 * turning its date string into milliseconds through DateUtils.
 */
package com.zalratec.model;

import app.book.BookInfo;
import app.util.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One discussion page as the detail screen shows it: the header (the post, comment or chapter
 * discussion itself), one page of replies and whether more pages follow.
 */
public class CommentModel implements Serializable {
    /**
     * Fixed at 1, so changing the fields changes the serialized form without a new version number;
     * each nested class carries its own.
     */
    private static final long serialVersionUID = 1L;

    /**
     * False until it is set, which reads as more pages still to come.
     */
    private boolean isEnd;
    private HeaderEntity headerEntity;
    /**
     * Holds only one page of replies, not the whole thread; the setter keeps the caller's own
     * list, so later changes to that list show here.
     */
    private List<CommentReply> listEntity;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public HeaderEntity getHeaderEntity() {
        return headerEntity;
    }

    public void setHeaderEntity(HeaderEntity headerEntity) {
        this.headerEntity = headerEntity;
    }

    public List<CommentReply> getListEntity() {
        return listEntity;
    }

    public void setListEntity(List<CommentReply> listEntity) {
        this.listEntity = listEntity;
    }

    /**
     * The item the replies belong to, with its author, counts and the users who praised it.
     * stars and book are set for book comments only, intro for forum posts only.
     */
    public static class HeaderEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String userId;
        private String icon;
        private String nick;
        private String intro;
        private String date;
        private String content;
        /**
         * Stays 0 unless set, which is the case for every header that is not a book comment.
         */
        private int stars;
        private BookInfo book;
        /**
         * praiseCount and commentCount are independent numbers: nothing ties praiseCount to the
         * size of users, or commentCount to the replies loaded.
         */
        private int praiseCount;
        private int commentCount;
        /**
         * The users who praised the item, stored by reference like listEntity.
         */
        private List<UserProfile3> users;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public BookInfo getBook() {
            return book;
        }

        public void setBook(BookInfo book) {
            this.book = book;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public List<UserProfile3> getUsers() {
            return users;
        }

        public void setUsers(List<UserProfile3> users) {
            this.users = users;
        }
    }

    /**
     * One reply: who wrote it, whom it answers (followUser), when and what.
     */
    public static class CommentReply implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * date has a setter but no getter, so it is read only through getDateMills.
         */
        private String date;
        private String content;
        private UserProfile3 replyUser;
        private UserProfile3 followUser;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * The date parsed with "yyyy-MM-dd HH:mm:ss", the pattern of the replies it is copied from.
         */
        public long getDateMills() {
            // Parses the string again on every call instead of caching the result; a null date, or
            // one in another pattern, is handled however DateUtils handles it.
            return DateUtils.getMillonsByDateStrV2(date, "yyyy-MM-dd HH:mm:ss");
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public UserProfile3 getReplyUser() {
            return replyUser;
        }

        public void setReplyUser(UserProfile3 replyUser) {
            this.replyUser = replyUser;
        }

        public UserProfile3 getFollowUser() {
            return followUser;
        }

        public void setFollowUser(UserProfile3 followUser) {
            this.followUser = followUser;
        }
    }
}
