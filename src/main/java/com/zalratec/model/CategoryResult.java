/*
 * Pairs a category's ChannelItem with its list of BookInfo books; SearchResult carries one of
 * these as its categoryRst part.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

public class CategoryResult implements Serializable{

    /**
     * Fixed version; changing it breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    
    //目录数据
    private ChannelItem cats;
    //书籍数据
    private List<BookInfo> books;
    public ChannelItem getCats() {
        return cats;
    }
    public void setCats(ChannelItem cats) {
        this.cats = cats;
    }
    public List<BookInfo> getBooks() {
        return books;
    }
    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }
    

}
