/*
 * Wraps a list of tag sections so the list can be passed or stored as one serializable object. The
 * setter keeps the caller's list reference and the getter returns that same list, so changes made
 * through either side are shared.
 */
package app.model;

import com.zalratec.model.BookSection3;

import java.io.Serializable;
import java.util.List;

public class BookTagHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookSection3> bookTags;

    public List<BookSection3> getBookTags() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookTags;
    }

    public void setBookTags(List<BookSection3> bookTags) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookTags = bookTags;
    }

    /**
     * Returns the same 1L held in the serialVersionUID field.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }
}
