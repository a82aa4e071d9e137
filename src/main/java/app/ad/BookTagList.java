/*
 * Serializable wrapper around a list of BookTag entries with plain accessors.
 */
package app.ad;

import java.io.Serializable;
import java.util.List;

public class BookTagList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookTag> bookTags;

    public List<BookTag> getBookTags() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return bookTags;
    }

    /**
     * Stores the given list itself; it is not copied, and null is accepted.
     */
    public void setBookTags(List<BookTag> bookTags) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.bookTags = bookTags;
    }
}
