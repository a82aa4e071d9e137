/*
 * Maps a book id and title to a key, using plain mutable fields that are never checked for null.
 * This class does not implement Serializable.
 */
package com.zalratec.model;

/**
 * 书籍id和key的对应关系
 */
public class BookRef {
    /**
     * 书籍id
     */
    private String BookID;
    private String key;
    /**
     * 书籍名称
     */
    private String BookTitle;
    public String getKey() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return key;
    }
    public void setKey(String key) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.key = key;
    }
    /**
     * The field BookID is capitalized and the setter parameter is not, so the setter assigns it
     * without this.
     */
    public String getBookID() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return BookID;
    }
    public void setBookID(String bookID) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        BookID = bookID;
    }
    public String getBookTitle() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return BookTitle;
    }
    public void setBookTitle(String bookTitle) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        BookTitle = bookTitle;
    }
}
