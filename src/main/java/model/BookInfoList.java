/*
 * Holds the books of a reply; a fixed serialVersionUID lets instances written earlier read back.
 */
package model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply holding a list of books.
 */
public class BookInfoList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookInfo> books;

    public List<BookInfo> getBooks() {
        return books;
    }
}
