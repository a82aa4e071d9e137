/*
 * Serializable description of a book series: the id of its master book, the author, a declared
 * total, the list of BookInfo entries and a finished flag. The setters store the given references
 * as they are, so totalBooks is not derived from books and the two can differ. A caller that edits
 * the list returned by getBooks edits this series' list.
 */
package com.zalratec.model;

import app.book.BookInfo;
import java.io.Serializable;
import java.util.List;

/** 书的系列 */
public class BookSeries implements Serializable {
private static final long serialVersionUID = 1L;
private String masterBookId;
private AuthorInfo author;
/**
 * Set independently of books; it is 0 until setTotalBooks is called.
 */
private int totalBooks;
/**
 * Null until setBooks is called; serializing a series needs the list and every BookInfo in it to
 * be serializable.
 */
private List<BookInfo> books;
/** 标记系列书是否完结 */
private boolean isEnd;

public AuthorInfo getAuthor() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return author;
}
public void setAuthor(AuthorInfo author) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.author = author;
}
public int getTotalBooks() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return totalBooks;
}
public void setTotalBooks(int totalBooks) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.totalBooks = totalBooks;
}
public List<BookInfo> getBooks() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return books;
}
public void setBooks(List<BookInfo> books) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.books = books;
}
public boolean isEnd() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return isEnd;
}
/**
 * The parameter shadows the isEnd field, so the this qualifier is what makes the assignment reach
 * the field.
 */
public void setEnd(boolean isEnd) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.isEnd = isEnd;
}
public String getMasterBookId() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return masterBookId;
}
public void setMasterBookId(String masterBookId) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.masterBookId = masterBookId;
}



}
