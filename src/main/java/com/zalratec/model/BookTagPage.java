/*
 * Carries one page of BookGroup2 groups plus an isEnd flag, which stays false unless it is set or
 * supplied.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 列表书籍列表
 *
 */
public class BookTagPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BookGroup2> bookTags;

    private boolean isEnd;

    public List<BookGroup2> getBookTags() {
        return bookTags;
    }

    public void setBookTags(List<BookGroup2> bookTags) {
        this.bookTags = bookTags;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Follows the boolean bean naming that pairs setEnd with isEnd(), while the stored field keeps
     * the name isEnd.
     */
    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
