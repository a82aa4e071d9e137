/*
 * ORMLite-mapped row of table _bk_extra_info, keyed by bookId, holding a book's free chapter
 * count; it is also Serializable.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 书籍的额外信息
 */
@DatabaseTable(tableName = "_bk_extra_info")
public class BookExtraInfo implements Serializable {

	/**
	 * Must stay equal to the literal returned by getSerialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 书籍ID
	 */
	@DatabaseField(id = true, columnName = "bookId")
	private String bookId;
	/**
	 * 书籍的免费章节数号
	 */
	@DatabaseField(columnName = "freeCount")
	private int freeCount;

	/**
	 * Returns the literal 1L, not the field, so both must be changed together.
	 */
	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return 1L;
	}

	/**
	 * bookId is the table's primary key (id = true), so two objects with the same id map to the
	 * same row.
	 */
	public String getBookId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookId;
	}

	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookId = bookId;
	}

	/**
	 * freeCount is 0 until set or loaded from the freeCount column.
	 */
	public int getFreeCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return freeCount;
	}

	public void setFreeCount(int freeCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.freeCount = freeCount;
	}

}
