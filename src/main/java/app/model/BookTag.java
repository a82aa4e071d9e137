package app.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A reading-preference choice of the hobby page: its type (1 and 2 are the two choices), title,
 * description and the sample books shown under it when showBooks is set.
 */
public class BookTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int tagType;
    private String title;
    private String desc;
    private boolean showBooks;
    private List<BookInfo> books;

    public BookTag() {
    }

    public BookTag(int tagType) {
        this.tagType = tagType;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isShowBooks() {
        return showBooks;
    }

    public List<BookInfo> getBooks() {
        return books;
    }
}
