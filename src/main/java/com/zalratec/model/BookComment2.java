/*
 * Mutable, serializable record for one book review shown in a list: the reviewed book's id, title,
 * author, description and cover, the review text and rating, the reviewer's nickname, id, icon and
 * intro, and reply and like counters. Every field is reached only through its own getter and
 * setter pair, and none of them validates or converts anything. A field that is never set stays
 * null for strings and 0 for numbers. Because the class implements ListItem and Serializable,
 * instances can be used wherever either type is expected.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class BookComment2 implements ListItem ,Serializable{
	
	/**
	 * Fixed at 1L; changing it makes objects written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The book id is kept as a String, so compare ids with equals rather than ==.
	 */
	private String BookId;
	private String BookTitle;//书名
	private String BookAuthor;//作者
	private String BookDesc;//简介
	private String BookCoverURL;//封面
	/**
	 * Holds the rating exactly as setBookRating stored it; no range is enforced, and an unset
	 * rating reads as 0, the same as an explicit zero.
	 */
	private int BookRating;//评分
	private String BookComments;//点评
	/**
	 * Kept apart from CommentId; no method copies one into the other, so code that needs both must
	 * set both.
	 */
	private String BookCommentsID ;//点评ID
	private String NickName ;//昵称
	private String BookCommentsByUserID;//点评人用户
	private String UserIconURL;//用户头像地址
	private String CommentId;//评论ID
	private String UserIntro;//用户简介
	/**
	 * Review time as a long; this class converts nothing, so its unit is whatever the code calling
	 * setBookCommentsDate supplies.
	 */
	private long BookCommentsDate;//时间戳
	/**
	 * Reply and like counts are stored as given with no clamping, so a negative value set here is
	 * returned unchanged.
	 */
	private int ReplyCount;//回复数
	private int PraiseCount;//点赞数
	/**
	 * Intro is a separate field from UserIntro and BookDesc, each with its own accessor pair.
	 */
	private String  Intro;
	/**
	 * AddTime is independent of BookCommentsDate; setting one leaves the other at its previous
	 * value, which is 0 for a new instance.
	 */
	private long AddTime;
	/**
	 * Starts at 0 on construction, and because it is not transient it is written out and restored
	 * with the rest of the object.
	 */
	private int ClickType = 0;
	
	
	
	/**
	 * Returns the stored id, or null until setBookId is called; every String getter in this class
	 * behaves the same way for its field.
	 */
	public String getBookId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookId;
	}
	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookId = bookId;
	}
	public String getBookTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookTitle;
	}
	public void setBookTitle(String bookTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookTitle = bookTitle;
	}
	public String getBookAuthor() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookAuthor = bookAuthor;
	}
	public String getBookDesc() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookDesc;
	}
	public void setBookDesc(String bookDesc) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookDesc = bookDesc;
	}
	public String getBookCoverURL() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookCoverURL;
	}
	public void setBookCoverURL(String bookCoverURL) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookCoverURL = bookCoverURL;
	}
	public String getBookComments() {
		
		return BookComments;
	}
	public void setBookComments(String bookComments) {
		
		this.BookComments = bookComments;
	}
	public String getBookCommentsID() {
		return BookCommentsID;
	}
	public void setBookCommentsID(String bookCommentsID) {
		this.BookCommentsID = bookCommentsID;
	}
	
	public String getNickName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return NickName;
	}
	public void setNickName(String nickName) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.NickName = nickName;
	}
	public String getBookCommentsByUserID() {
		
		return BookCommentsByUserID;
	}
	public void setBookCommentsByUserID(String bookCommentsByUserID) {
		
		this.BookCommentsByUserID = bookCommentsByUserID;
	}
	public String getUserIconURL() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return UserIconURL;
	}
	public void setUserIconURL(String userIconURL) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.UserIconURL = userIconURL;
	}
	public int getBookRating() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookRating;
	}
	/**
	 * Accepts any int, including negatives, and overwrites the previous rating.
	 */
	public void setBookRating(int bookRating) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookRating = bookRating;
	}
	public int getReplyCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ReplyCount;
	}
	public void setReplyCount(int replyCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.ReplyCount = replyCount;
	}
	public int getPraiseCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return PraiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.PraiseCount = praiseCount;
	}
	public String getIntro() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return Intro;
	}
	public void setIntro(String intro) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.Intro = intro;
	}
	public long getAddTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return AddTime;
	}
	public void setAddTime(long addTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.AddTime = addTime;
	}
	public String getCommentId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return CommentId;
	}
	public void setCommentId(String commentId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.CommentId = commentId;
	}
	public String getUserIntro() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return UserIntro;
	}
	public void setUserIntro(String userIntro) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.UserIntro = userIntro;
	}

	public long getBookCommentsDate() {
		return BookCommentsDate;
	}

	public void setBookCommentsDate(long bookCommentsDate) {
		this.BookCommentsDate = bookCommentsDate;
	}
	public int getClickType() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ClickType;
	}
	/**
	 * Any int is accepted; the class attaches no meaning to particular values.
	 */
	public void setClickType(int clickType) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.ClickType = clickType;
	}
	

}
