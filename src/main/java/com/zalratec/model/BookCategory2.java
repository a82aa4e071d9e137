/*
 * Groups one category's books: an id and name, an integer tag type, a ChannelItem, and a list of
 * BookInfo entries. Every member is a plain field accessor with no checks. setBooks stores the
 * caller's list and getBooks returns that same list, so a change made through either side is seen
 * by the other. The whole object, list included, serializes only if BookInfo and ChannelItem are
 * serializable as well.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

public class BookCategory2 implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 分类id
     */
    private String id;
    /**
     * Integer tag type with no range check; it stays 0 when never set.
     */
    private int bigTagType;
    /**
     * ChannelItem for this category; null until setCats is called.
     */
    private ChannelItem cats;
    /**
     * 分类名称
     */
    private String name;
    /**
     * 书籍列表
     */
    private List<BookInfo> books;

    public String getId() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.id = id;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.name = name;
    }

    public ChannelItem getCats() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return cats;
    }

    public void setCats(ChannelItem cats) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.cats = cats;
    }

    /**
     * Returns the stored list itself, which is null until setBooks runs, so check before
     * iterating.
     */
    public List<BookInfo> getBooks() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.books = books;
    }

    public int getBigTagType() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return bigTagType;
    }

    public void setBigTagType(int bigTagType) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.bigTagType = bigTagType;
    }
}
