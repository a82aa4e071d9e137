package model;

import app.model.BookTag;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the hobby recommendation: the hobby tags with their books.
 */
public class HobbyTagList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<BookTag> tagBooks;

    public List<BookTag> getTagBooks() {
        return tagBooks;
    }
}
