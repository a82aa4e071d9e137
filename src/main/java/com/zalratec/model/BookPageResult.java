/*
 * Holds a list of BookInfo entries with a result code and a description, and splits that list into
 * fixed-size pages. getBookItemByPageIndex cuts out the books for a 1-based page number, and isEnd
 * tells whether a page is the last one. Both read the shared static page size, so changing
 * KWSRB_PAGE_SIZE changes paging for every instance at once.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookPageResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Static and not final, so a write here affects paging in every instance; the default is 6
     * books per page.
     */
    public static int KWSRB_PAGE_SIZE = 6;
    private int recResult;
    private String desc;
    private List<BookInfo> books;

    public String getDesc() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return desc;
    }

    public void setDesc(String desc) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.desc = desc;
    }

    public int getRecResult() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return recResult;
    }

    public void setRecResult(int recResult) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.recResult = recResult;
    }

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

    /**
     * Returns null for a missing or empty list, and the whole list when it fits in one page. With
     * 14 books, page 2 gives start 6 and end 12, and page 3 gives start 12 with end clipped to 14.
     * A page past the end gives an empty list. Callers must pass a page of 1 or more, because
     * lower values give a negative start.
     */
    public List<BookInfo> getBookItemByPageIndex(int pageIndex) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        if (books == null || books.size() == 0)
            return null;
        // When everything fits in one page, the stored list itself is returned, not a copy.
        if (KWSRB_PAGE_SIZE >= books.size()) {
            return books;
        } else {
            int start, end;
            if (pageIndex == 1)
                start = 0;
            else
                start = (pageIndex - 1) * KWSRB_PAGE_SIZE;
            // Clips the last page to the list size, so a partial page holds only the books that
            // remain.
            if (start + KWSRB_PAGE_SIZE > books.size())
                end = books.size();
            else
                end = start + KWSRB_PAGE_SIZE;
            // A new list is built, so changes to the returned page do not alter books.
            List<BookInfo> pageBooks = new ArrayList<BookInfo>();
            for (int i = start; i < end; i++) {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                pageBooks.add(books.get(i));
            }
            return pageBooks;
        }
    }

    /**
     * Returns true when no page follows pageIndex. With 14 books, page 2 reaches 12, and 12 < 14,
     * so it returns false; page 3 reaches 18, which is not below 14, so it returns true. An empty
     * list, a single-page list and any pageIndex below 1 all count as the end.
     */
    public boolean isEnd(int pageIndex) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        if (books == null || books.size() == 0) {
            return true;
        } else {
            if (KWSRB_PAGE_SIZE >= books.size()) {
                return true;
            } else {
                if (pageIndex < 1)
                    return true;
                // The number of books covered up to and including this page; another page exists
                // only while this stays below the list size.
                int maxIndex = pageIndex * KWSRB_PAGE_SIZE;
                return maxIndex < books.size() ? false : true;
            }
        }
    }
}
