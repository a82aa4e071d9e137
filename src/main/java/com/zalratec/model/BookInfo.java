/*
 * Plain data holder for book-related lists. It carries book entries as strings plus author,
 * category and tag lists of TagItem, each exposed through a getter and setter.
 */
package com.zalratec.model;

import java.util.List;

public class BookInfo {

    /**
     * There is no default empty list; each field stays null until its setter stores the caller's
     * list reference.
     */
    private List<String> books;
    private List<TagItem> authors;
    private List<TagItem> category;
    private List<TagItem> tag;

    public List<String> getBooks() {
        return books;
    }

    public void setBooks(List<String> books) {
        this.books = books;
    }

    public List<TagItem> getAuthors() {
        return authors;
    }

    public void setAuthors(List<TagItem> authors) {
        this.authors = authors;
    }

    public List<TagItem> getCategory() {
        return category;
    }

    public void setCategory(List<TagItem> category) {
        this.category = category;
    }

    public List<TagItem> getTag() {
        return tag;
    }

    public void setTag(List<TagItem> tag) {
        this.tag = tag;
    }
}
