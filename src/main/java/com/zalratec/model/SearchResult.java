/*
 * Collects everything a search can return: matching books, tags with an integer tag data source,
 * related books, an author profile, a category result, a tag result, a query result and an isEnd
 * flag. Each part is a separate field with no default, so a response may fill any subset of them
 * and leave the rest null.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BookInfo> books;
    
    /**
     * Tag list whose origin is recorded in tagDataSource, an int that is 0 when not supplied.
     */
    private List<BookTag2> tags;

    /** 标签数据来源 */
    private int tagDataSource;
    
    private List<BookInfo> releateBooks;
    
    private AuthorInfo author; 
    
    private CategoryResult categoryRst;

    private BookCategory2 tagRst;
    
    private ReadingRecord queryRst;

    /**
     * Explicitly false, the same value a boolean field gets by default; the getter isEnd and the
     * setter setEnd wrap it.
     */
    private boolean isEnd = false;

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    public List<BookTag2> getTags() {
        return tags;
    }

    public void setTags(List<BookTag2> tags) {
        this.tags = tags;
    }

    public int getTagDataSource() {
        return tagDataSource;
    }

    public void setTagDataSource(int tagDataSource) {
        this.tagDataSource = tagDataSource;
    }

    public List<BookInfo> getReleateBooks() {
        return releateBooks;
    }

    public void setReleateBooks(List<BookInfo> releateBooks) {
        this.releateBooks = releateBooks;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public CategoryResult getCategoryRst() {
        return categoryRst;
    }

    public void setCategoryRst(CategoryResult categoryRst) {
        this.categoryRst = categoryRst;
    }

    public BookCategory2 getTagRst() {
        return tagRst;
    }

    public void setTagRst(BookCategory2 tagRst) {
        this.tagRst = tagRst;
    }

    public ReadingRecord getQueryRst() {
        return queryRst;
    }

    public void setQueryRst(ReadingRecord queryRst) {
        this.queryRst = queryRst;
    }

}
