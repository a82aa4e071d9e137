/*
 * Carries one book review as a list entry: the rating, comment text, commenting user id and date,
 * plus the book's title, author, cover URL, description and score for display beside it.
 * Implementing ListItem lets instances be handed to code in the SDK's adapter package that expects
 * that type. No method here computes anything: each accessor just stores or returns its field, and
 * nothing links the rating to the score.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

public class BookReview implements ListItem{
	private String bookID;
	/**
	 * The capitalised field names differ in case from the setter parameters, which is why those
	 * setters can assign without the this prefix.
	 */
	private int BookRating;
	private String BookComments;
	/**
	 * Stored as an opaque string; the setter takes it as userId, and nothing checks its format.
	 */
	private String BookCommentsByUserID;
	/**
	 * The date is kept as text, not parsed, so ordering or comparing reviews by it requires the
	 * caller to parse the string.
	 */
	private String BookCommentsDate;
	
	private String bookTitle;
	private String bookAuthor;
	private String bookCoverURL;
	private String bookDesc;
	/**
	 * Independent of BookRating: no setter updates one from the other, so each must be filled
	 * separately.
	 */
	private int bookScore;
	public String getBookID() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bookID;
	}
	public void setBookID(String bookID) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bookID = bookID;
	}
	public int getBookRating() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return BookRating;
	}
	public void setBookRating(int bookRating) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		BookRating = bookRating;
	}
	public String getBookComments() {
		return BookComments;
	}
	public void setBookComments(String bookComments) {
		BookComments = bookComments;
	}
	public String getBookCommentsByUserID() {
		return BookCommentsByUserID;
	}
	public void setBookCommentsByUserID(String userId) {
		BookCommentsByUserID = userId;
	}
	public String getBookCommentsDate() {
		return BookCommentsDate;
	}
	public void setBookCommentsDate(String date) {
		BookCommentsDate = date;
	}
	public String getBookTitle() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bookTitle;
	}
	public void setBookTitle(String bookTitle) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bookTitle = bookTitle;
	}
	public String getBookCoverURL() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bookCoverURL;
	}
	public void setBookCoverURL(String bookCoverURL) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bookCoverURL = bookCoverURL;
	}
	public String getBookAuthor() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bookAuthor = bookAuthor;
	}
	public String getBookDesc() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bookDesc;
	}
	public void setBookDesc(String bookDesc) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bookDesc = bookDesc;
	}
	public int getBookScore() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bookScore;
	}
	public void setBookScore(int bookScore) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bookScore = bookScore;
	}
	
}
