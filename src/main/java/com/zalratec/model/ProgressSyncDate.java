/*
 * Maps one row of the ORMLite table _ProgressSyncDate. The user id is the primary key column _id,
 * and the last update time is kept as a text column. A new object starts with default_time as its
 * date; when ORMLite loads a row, it replaces that value with the stored column value.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "_ProgressSyncDate")
public class ProgressSyncDate {
	/**
	 * The start of the Unix epoch written as yyyy-MM-dd HH:mm:ss text, used as the date of an
	 * object that has never been given one.
	 */
	public final static String default_time = "1970-01-01 00:00:00";

	/**
	 * id = true makes this the table's primary key, so ORMLite looks up and updates rows by user
	 * id, and there is at most one row per user.
	 */
	@DatabaseField(columnName = "_id", id = true)
	private String userId;
	@DatabaseField(columnName = "lastUpdateDate")
	private String lastUpdateDate = default_time;

	public String getUserId() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return userId;
	}

	public void setUserId(String userId) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.userId = userId;
	}

	public String getLastUpdateDate() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.lastUpdateDate = lastUpdateDate;
	}

}
