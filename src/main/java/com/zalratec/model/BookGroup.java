/*
 * Maps one row of the ORMLite table _book_group: a database-generated group id, a required name
 * and an optional tag id. It also carries a bookCount that has no column, so queries never fill it
 * and callers must set it themselves. The class implements ListItem so groups can be shown as list
 * entries, and Serializable so a group can be passed whole. cloneSlef builds a copy from only the
 * id and the name.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

@DatabaseTable(tableName = "_book_group")
public class BookGroup implements ListItem, Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * With generatedId = true the database assigns the id on insert, so a group built with
	 * BookGroup(String) keeps the int default 0 until it is stored.
	 */
	@DatabaseField(columnName="groupId", generatedId = true)
	private int groupId;
	
	/**
	 * With canBeNull = false ORMLite creates this column NOT NULL, so a group whose name is null
	 * cannot be stored.
	 */
	@DatabaseField(columnName = "groupName", canBeNull = false)
	private String groupName;
	
	@DatabaseField(columnName = "tagId")
	private String tagId;
	
	private int bookCount;
	
	public BookGroup(String groupName)
	{
		this.groupName = groupName;
	}
	
	/**
	 * ORMLite builds objects through a no-argument constructor when it reads rows.
	 */
	public BookGroup()
	{
		;
	}

	public BookGroup(int groupId, String groupName)
	{
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
	/**
	 * The copy gets only groupId and groupName, so its tagId is null and its bookCount is 0
	 * whatever this group holds.
	 */
	public BookGroup cloneSlef()
	{
		return new BookGroup(groupId, getGroupName());
	}

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return 1L;
	}

	public int getGroupId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return groupId;
	}

	public void setGroupId(int groupId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.groupId = groupId;
	}

	public String getGroupName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return groupName;
	}

	public void setGroupName(String groupName) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.groupName = groupName;
	}

	public int getBookCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookCount = bookCount;
	}

	public String getTagId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return tagId;
	}

	public void setTagId(String tagId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.tagId = tagId;
	}
	
}
