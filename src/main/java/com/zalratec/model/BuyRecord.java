/*
 * Records one purchase as a row of the ORMLite table _buy_record: which user bought which book,
 * for how many gold coins, when, and optionally the chapter range as text. Each constructor stamps
 * createTime with the current time in milliseconds. The constructors that take a title pass it
 * through toSample, so the stored title is trimmed and has no line breaks, while setBookTitle
 * stores its argument as given.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 购买记录书籍
 */
@DatabaseTable(tableName = "_buy_record")
public class BuyRecord implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * bid is a generatedId, so the database assigns it on insert; the 0 held before saving is not
	 * a real order id.
	 */
	@DatabaseField(columnName = "bid", generatedId = true)
	private int bid;// 订单id
	@DatabaseField(columnName = "userId")
	private String userId;// 用户id
	@DatabaseField(columnName = "bookId")
	private String bookId;// 书籍id
	/**
	 * goldNum starts at 0, so a record made with the no-argument constructor shows no cost until
	 * setGoldNum is called.
	 */
	@DatabaseField(columnName = "goldNum")
	private int goldNum = 0;// 金币的数量
	@DatabaseField(columnName = "createTime")
	private long createTime;// 创建时期
	@DatabaseField(columnName = "extra1")
	private String extra1;// 附加信息
	/**
	 * Both chapter text columns start as null and are stored as passed, without toSample; the
	 * four-argument constructor leaves them null.
	 */
	@DatabaseField(columnName = "startChapterText")
	private String startChapterText = null;
	@DatabaseField(columnName = "endChapterText")
	private String endChapterText = null;
	@DatabaseField(columnName = "bookTitle")
	private String bookTitle;

	/**
	 * ORMLite uses this constructor when loading rows. createTime is set to now here, but the
	 * stored column value then overwrites it.
	 */
	public BuyRecord() {
		super();
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * The title goes through toSample, so a null title is stored as an empty string rather than
	 * null.
	 */
	public BuyRecord(String userId, String bookId, int goldNum, String title) {
		super();
		this.userId = userId;
		this.bookId = bookId;
		this.goldNum = goldNum;
		this.createTime = System.currentTimeMillis();
		this.bookTitle = toSample(title);
	}

	public BuyRecord(String userId, String bookId, int goldNum, String startChapterText, String endChapterText, String bookTitle) {
		super();
		this.userId = userId;
		this.bookId = bookId;
		this.goldNum = goldNum;
		this.startChapterText = startChapterText;
		this.endChapterText = endChapterText;
		this.createTime = System.currentTimeMillis();
		this.bookTitle = toSample(bookTitle);
	}

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return serialVersionUID;
	}

	public int getBid() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return bid;
	}

	public void setBid(int bid) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.bid = bid;
	}

	public String getUserId() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return userId;
	}

	public void setUserId(String userId) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.userId = userId;
	}

	public String getBookId() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return bookId;
	}

	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.bookId = bookId;
	}

	public int getGoldNum() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.goldNum = goldNum;
	}

	public long getCreateTime() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return createTime;
	}

	public void setCreateTime(long createTime) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.createTime = createTime;
	}

	public String getExtra1() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return extra1;
	}

	public void setExtra1(String extra1) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.extra1 = extra1;
	}

	/**
	 * Returns an empty string for null or blank input. Otherwise it trims both ends and deletes
	 * every CR and LF, so ' Vol 1\nPart 2 ' becomes 'Vol 1Part 2', with no space left where the
	 * newline was.
	 */
	private static String toSample(String text) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		if (text == null || text.trim().length() == 0) {
			return "";
		} else {
			return text.trim().replace("\r", "").replace("\n", "");
		}
	}

	public String getStartChapterText() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return startChapterText;
	}

	public void setStartChapterText(String startChapterText) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.startChapterText = startChapterText;
	}

	public String getEndChapterText() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return endChapterText;
	}

	public void setEndChapterText(String endChapterText) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.endChapterText = endChapterText;
	}

	public String getBookTitle() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.bookTitle = bookTitle;
	}
}
