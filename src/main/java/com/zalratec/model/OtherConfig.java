/*
 * Keeps miscellaneous settings as one ORMLite-mapped row in the _OtherConfig table, holding a
 * version code and a sort type next to its id. Because the id defaults to 1, every fresh instance
 * maps to the same row unless setId is called.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 其他杂七杂八的配置
 */
@DatabaseTable(tableName = "_OtherConfig")
public class OtherConfig implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key column _id, defaulting to 1.
	 */
	@DatabaseField(columnName="_id",id=true)
	private int id = 1;
	/**
	 * 版本号
	 */
	@DatabaseField(columnName="versionCode")
	private int versionCode = 0;
	/**
	 * 排序类型
	 */
	@DatabaseField(columnName="sortType")
	private int sortType = 4;

	public int getVersionCode() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return versionCode;
	}

	public void setVersionCode(int versionCode) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.versionCode = versionCode;
	}

	public int getId() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return id;
	}

	public void setId(int id) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.id = id;
	}
	/**
	 * Builds an instance with the field defaults id 1, versionCode 0 and sortType 4, without
	 * touching the database.
	 */
	public static OtherConfig getNewInstace() {
		return new OtherConfig();
	}
	public int getSortType() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return sortType;
	}
	public void setSortType(int sortType) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.sortType = sortType;
	}

}
