/*
 * Holds a book key, book ID and book title as a serializable bean, and toNewKeyModel copies all
 * three into a fresh BookRef.
 */
package app.stats;

import com.zalratec.model.BookRef;

import java.io.Serializable;

/**
 * 旧的bookkey
 *
 */
public class BookKey implements Serializable {

    private static final long serialVersionUID = 1L;
    private String key; // 书籍key
    private String bookId; // 书籍id
    private String bookTitle; // 书籍名称

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * Returns a new BookRef on each call. bookId goes to setBookID, and null fields pass across
     * unchanged.
     */
    public BookRef toNewKeyModel() {
        BookRef bookKey = new BookRef();
        bookKey.setBookID(bookId);
        bookKey.setKey(key);
        bookKey.setBookTitle(bookTitle);
        return bookKey;
    }
}
