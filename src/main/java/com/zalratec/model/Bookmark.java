/*
 * Persists a reader's bookmark as a row of the ORMLite table _bookmark, keyed by a uuid string,
 * and also serves as a list item with two display-only fields that are not stored. The position is
 * a chapter index plus a showableIndex and indexOfShowable pair, stored with a scale value and a
 * title. opState and lastModifyTime carry per-row state. toPPR copies the identity, position,
 * state and title into a PagePositionRecord, so a bookmark can be handled as that record type.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 书签类
 *
 */
@DatabaseTable(tableName = "_bookmark")
public class Bookmark implements ListItem, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * uuid is the table's primary key (id = true) and is not generated. The caller must set it
	 * through the one-argument constructor, the full constructor or setUuid before the row is
	 * saved.
	 */
	@DatabaseField(columnName = "uuid", id = true)
	private String uuid;// uuid唯一标识
	@DatabaseField(columnName = "bookId")
	private String bookId;
	@DatabaseField(columnName = "chapterIndex")
	private int chapterIndex;
	@DatabaseField(columnName = "scale")
	private float scale;// 百分比
	@DatabaseField(columnName = "title")
	private String title;// 章节名称
	/**
	 * Both position columns are declared with a database default of -1. A Java object made by the
	 * no-argument or uuid constructor still holds 0 in these fields until they are set.
	 */
	@DatabaseField(columnName = "showableIndex", defaultValue = "-1")
	private int showableIndex;
	@DatabaseField(columnName = "indexOfShowable", defaultValue = "-1")
	private int indexOfShowable;

	public String getBookId() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return bookId;
	}

	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.bookId = bookId;
	}

	public int getChapterIndex() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.chapterIndex = chapterIndex;
	}

	public float getScale() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return scale;
	}

	public void setScale(float scale) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.scale = scale;
	}

	public String getUuid() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return uuid;
	}

	public void setUuid(String uuid) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.uuid = uuid;
	}

	public String getTitle() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return title;
	}

	public void setTitle(String title) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.title = title;
	}

	public int getShowableIndex() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return showableIndex;
	}

	public void setShowableIndex(int showableIndex) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.showableIndex = showableIndex;
	}

	public int getIndexOfShowable() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return indexOfShowable;
	}

	public void setIndexOfShowable(int indexOfShowable) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.indexOfShowable = indexOfShowable;
	}

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return serialVersionUID;
	}

	public String getDescStr() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return descStr;
	}

	public void setDescStr(String descStr) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.descStr = descStr;
	}

	/**
	 * descStr, opState and lastModifyTime are declared below the accessors but are persisted
	 * columns just like the fields at the top.
	 */
	@DatabaseField(columnName = "descStr")
	private String descStr;// 书签描述

	public Bookmark(String uuid) {
		super();
		this.uuid = uuid;
	}

	/**
	 * ORMLite uses this no-argument constructor when reading rows, then fills every persisted
	 * field from its column.
	 */
	public Bookmark() {
		super();
	}

	/**
	 * 转换为PagePositionRecord
	 */
	public PagePositionRecord toPPR() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		// Only identity, state, position and title are copied, and the bookmark's uuid becomes the
		// record's rid. scale and descStr are not carried over. The action type is fixed at 3 for
		// every record built here.
		PagePositionRecord ppr = new PagePositionRecord();
		ppr.setOpState(this.getOpState());
		ppr.setLastModifyTime(getLastModifyTime());
		ppr.setBookId(this.getBookId());
		ppr.setActionType(3);
		ppr.setRid(this.getUuid());
		ppr.setChapterIndex(this.getChapterIndex());
		ppr.setStartShowableIndex(this.getShowableIndex());
		ppr.setStartIndexOfShowable(this.getIndexOfShowable());
		ppr.setExtraInfo(getTitle());// 保存标题
		return ppr;
	}

	/**
	 * This class never changes opState or lastModifyTime itself; toPPR passes both unchanged to
	 * the PagePositionRecord.
	 */
	@DatabaseField(columnName = "opState")
	private int opState;// 整形位标记
	@DatabaseField(columnName = "lastModifyTime")
	private long lastModifyTime;// 最后一次的修改时间

	public int getOpState() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return opState;
	}

	public void setOpState(int opState) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.opState = opState;
	}

	public long getLastModifyTime() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * The full constructor sets every persisted column. The display-only showDivider and itemType
	 * keep their defaults of true and 0.
	 */
	public Bookmark(String uuid, String bookId, int chapterIndex, float scale, String title, int showableIndex, int indexOfShowable, String descStr, int opState, long lastModifyTime) {
		super();
		this.uuid = uuid;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.scale = scale;
		this.title = title;
		this.showableIndex = showableIndex;
		this.indexOfShowable = indexOfShowable;
		this.descStr = descStr;
		this.opState = opState;
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * showDivider has no DatabaseField annotation, so it is not stored. It starts true on each new
	 * instance, including those ORMLite builds from rows.
	 */
	private boolean showDivider = true;

	public boolean isShowDivider() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.showDivider = showDivider;
	}

	/**
	 * Also not stored; it is 0 after loading unless set, and is read by list adapters.
	 */
	private int itemType;// item的类型

	public int getItemType() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return itemType;
	}

	public void setItemType(int itemType) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.itemType = itemType;
	}

}
