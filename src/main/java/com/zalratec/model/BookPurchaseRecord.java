/*
 * Maps a row of the ORMLite table _bk_extra_info_buy_record that pairs a book id with a user id.
 * bookId is the primary key, so the table can hold at most one row for each book, whichever user
 * it names.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "_bk_extra_info_buy_record")
public class BookPurchaseRecord implements Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * With id = true this column is the primary key, and the caller must supply its value because
     * nothing generates it. Two records with the same bookId cannot both be stored.
     */
    @DatabaseField(columnName = "bookId", id = true)
    private String bookId;

    /**
     * A plain nullable column that is not part of the key.
     */
    @DatabaseField(columnName = "userId")
    private String userId;

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return 1L;
	}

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

	public String getUserId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userId;
	}

	public void setUserId(String userId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.userId = userId;
	}

}
