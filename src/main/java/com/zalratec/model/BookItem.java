/*
 * Describes one book entry: id, title, author, cover and ebook address, a rating and score, the
 * latest comment with its user and date, and a write status. It implements ListItem and
 * Serializable, so instances can be handed to code typed on ListItem and serialized whole. It has
 * no behaviour besides accessors.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class BookItem implements ListItem,Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1 and is not set by either constructor, so -1 marks an item whose click type was
	 * never assigned through setClickType.
	 */
	private int clickType=-1;

    private String bookID;
    /**
     * Fields such as BookRating begin with a capital letter while the matching parameters do not;
     * Java names are case-sensitive, so the constructor and setters can assign them without this.
     * and nothing is shadowed.
     */
    private int BookRating;
    private String BookComments;
    private String BookCommentsByUserID;
    /**
     * Kept as a string, so no date parsing or format check happens here; callers get back whatever
     * text was stored.
     */
    private String BookCommentsDate;
    private String bookTitle;
    private String bookCoverURL;
    private String bookAuthor;
    private int bookScore;
    /**
     * Like bookCoverURL, held as a plain string with no check of its form.
     */
    private String ebookurl;
    private int writeStatus;
    
    
	/**
	 * Leaves every reference field null, the ints at 0 and clickType at -1; fields are then filled
	 * one by one through setters.
	 */
	public BookItem(){}





	/**
	 * Copies all eleven arguments into their fields in parameter order; clickType is not a
	 * parameter and keeps its -1 default. The call to super() reaches Object's constructor and has
	 * the same effect as leaving it out.
	 */
	public BookItem(String bookID, int bookRating, String bookComments, String bookCommentsByUserID,
			String bookCommentsDate, String bookTitle, String bookCoverURL, String bookAuthor, int bookScore,
			String ebookurl, int writeStatus) {
		super();
		this.bookID = bookID;
		BookRating = bookRating;
		BookComments = bookComments;
		BookCommentsByUserID = bookCommentsByUserID;
		BookCommentsDate = bookCommentsDate;
		this.bookTitle = bookTitle;
		this.bookCoverURL = bookCoverURL;
		this.bookAuthor = bookAuthor;
		this.bookScore = bookScore;
		this.ebookurl = ebookurl;
		this.writeStatus = writeStatus;
	}





	public String getBookID() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookID;
	}


	public void setBookID(String bookID) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookID = bookID;
	}


	public int getBookRating() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return BookRating;
	}


	public void setBookRating(int bookRating) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		BookRating = bookRating;
	}


	public String getBookComments() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return BookComments;
	}


	public void setBookComments(String bookComments) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		BookComments = bookComments;
	}


	public String getBookCommentsByUserID() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return BookCommentsByUserID;
	}


	public void setBookCommentsByUserID(String bookCommentsByUserID) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		BookCommentsByUserID = bookCommentsByUserID;
	}


	public String getBookCommentsDate() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return BookCommentsDate;
	}


	public void setBookCommentsDate(String bookCommentsDate) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		BookCommentsDate = bookCommentsDate;
	}


	public String getBookTitle() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookTitle;
	}


	public void setBookTitle(String bookTitle) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookTitle = bookTitle;
	}


	public String getBookCoverURL() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookCoverURL;
	}


	public void setBookCoverURL(String bookCoverURL) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookCoverURL = bookCoverURL;
	}


	public String getBookAuthor() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookAuthor;
	}


	public void setBookAuthor(String bookAuthor) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookAuthor = bookAuthor;
	}


	public int getBookScore() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookScore;
	}


	public void setBookScore(int bookScore) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookScore = bookScore;
	}


	public String getEbookurl() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return ebookurl;
	}


	public void setEbookurl(String ebookurl) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.ebookurl = ebookurl;
	}


	/**
	 * An int with no range check; any value passed to setWriteStatus or the constructor is
	 * returned unchanged.
	 */
	public int getWriteStatus() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return writeStatus;
	}


	public void setWriteStatus(int writeStatus) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.writeStatus = writeStatus;
	}


	/**
	 * Returns -1 unless setClickType has stored another value.
	 */
	public int getClickType() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return clickType;
	}


	public void setClickType(int clickType) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.clickType = clickType;
	}

}
