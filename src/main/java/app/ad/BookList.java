/*
 * Serializable holder for a list of Book entries with plain accessors.
 */
package app.ad;

import com.zalratec.model.Book;

import java.io.Serializable;
import java.util.List;

public class BookList implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Book> books;

    /**
     * Returns the constant serial version, 1, through a static accessor.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public List<Book> getBooks() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return books;
    }

    /**
     * Keeps the caller's list reference; it is not copied and may be null.
     */
    public void setBooks(List<Book> books) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.books = books;
    }
}
