/*
 * Serializable book entry holding only an id and a title, both plain strings with no checks.
 */
package com.zalratec.model;

import java.io.Serializable;

public class BookItem5 implements Serializable {
    /**
     * The explicit version 1 ties serialized forms to this class shape.
     */
    private static final long serialVersionUID = 1L;
    
    private String bookId;  // 书记id
    private String title;  // 书名

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

}
