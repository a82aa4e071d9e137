/*
 * Holds one annotation record for a book as a mutable, serializable value object: its identifiers,
 * chapter location, the remark text, the quoted original text, timestamps and reading progress.
 * Instances are filled either all at once through the fourteen-argument constructor or field by
 * field through the setters after the no-argument constructor. Nothing is validated or derived, so
 * every getter returns exactly what was last stored. Dates and positions are kept as strings, so
 * their format is whatever the caller supplies.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 书的有关标注
 */
public class BookAnnotation implements Serializable{
	/**
	 * The fixed value of 1 keeps Java serialization compatible across compatible changes to the
	 * field list, with fields missing from a stream left at their defaults. Changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 书籍ID
	 */
	private String bookID;
	/**
	 * 评论ID、批注ID
	 */
	private String rawID;
	/**
	 * 类型
	 */
	private String rawType;
	/**
	 * 当前位置
	 */
	private String rawPosition;
	/**
	 * 章节索引
	 */
	private int chapterIndex;
	/**
	 * 章节ID
	 */
	private String chapterID;
	/**
	 * 内容
	 */
	private String remark;
	/**
	 * 创建时间
	 */
	private String createDate;
	/**
	 * 最后修改时间
	 */
	private String lastupdateDate;
	/**
	 * 书籍名字
	 */
	private String bookName;
	/**
	 * 章节名字
	 */
	private String chapterName;
	/**
	 * 原文
	 */
	private String origText;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 进度百分比
	 */
	private float persent;
	
	/**
	 * Leaves every String field null, chapterIndex at 0 and persent at 0.0f until the setters are
	 * called.
	 */
	public BookAnnotation(){}
	
	/**
	 * Parameters are positional and most share the String type, so swapping createDate and
	 * lastupdateDate, or bookName and chapterName, still compiles. The order follows the field
	 * declarations, with chapterIndex fifth and persent last. Values are stored by reference as
	 * given, with no null or range checks.
	 */
	public BookAnnotation(String bookID, String rawID, String rawType,
			String rawPosition, int chapterIndex,String chapterID, 
			String remark,String createDate,String lastupdateDate,String bookName,String chapterName,
			String origText,String fileName, float persent) {
		this.bookID = bookID;
		this.rawID = rawID;
		this.rawType = rawType;
		this.rawPosition = rawPosition;
		this.chapterIndex = chapterIndex;
		this.chapterID = chapterID;
		this.remark = remark;
		this.createDate = createDate;
		this.lastupdateDate = lastupdateDate;
		this.bookName = bookName;
		this.chapterName = chapterName;
		this.origText = origText;
		this.fileName = fileName;
		this.persent = persent;
	}
	public String getBookID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookID;
	}
	public void setBookID(String bookID) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookID = bookID;
	}
	public String getRawID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return rawID;
	}
	public void setRawID(String rawID) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.rawID = rawID;
	}
	public String getRawType() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return rawType;
	}
	public void setRawType(String rawType) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.rawType = rawType;
	}
	public String getRawPosition() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return rawPosition;
	}
	public void setRawPosition(String rawPosition) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.rawPosition = rawPosition;
	}
	/**
	 * chapterIndex is a primitive int, so an annotation whose index was never set reports 0.
	 * Through this getter alone, callers cannot tell an explicit 0 from an unset index.
	 */
	public int getChapterIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterIndex;
	}
	public void setChapterIndex(int chapterIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterIndex = chapterIndex;
	}
	public String getChapterID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterID;
	}
	public void setChapterID(String chapterID) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterID = chapterID;
	}
	public String getRemark() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return remark;
	}
	public void setRemark(String remark) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.remark = remark;
	}
	/**
	 * createDate is a plain string that nothing here parses or compares, so formatting and
	 * ordering dates is left to the caller.
	 */
	public String getCreateDate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return createDate;
	}
	public void setCreateDate(String createDate) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.createDate = createDate;
	}
	/**
	 * Like createDate, lastupdateDate is not checked against createDate; a later-than-creation
	 * rule, if wanted, must be kept by callers.
	 */
	public String getLastupdateDate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return lastupdateDate;
	}
	public void setLastupdateDate(String lastupdateDate) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.lastupdateDate = lastupdateDate;
	}
	public String getBookName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookName;
	}
	public void setBookName(String bookName) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookName = bookName;
	}
	public String getChapterName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterName = chapterName;
	}
	/**
	 * origText and remark are separate: the quoted source passage is kept here, while the reader's
	 * own text is returned by getRemark.
	 */
	public String getOrigText() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return origText;
	}
	public void setOrigText(String origText) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.origText = origText;
	}
	public String getFileName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return fileName;
	}
	public void setFileName(String fileName) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.fileName = fileName;
	}

	/**
	 * persent is a float with no range check, so a value given to setPersent or the constructor
	 * comes back unchanged. An unset value reads as 0.0f.
	 */
	public float getPersent() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return persent;
	}

	public void setPersent(float persent) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.persent = persent;
	}
	
}
