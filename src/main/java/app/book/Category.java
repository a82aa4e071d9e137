/*
 * Holds one tag's id, name and creation date as strings, with plain getters and setters and no
 * parsing or checks. Java serialization uses version 1.
 */
package app.book;

import java.io.Serializable;

public class Category implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 标签ID
	 */
	private String id;
	/**
	 * 标签名称
	 */
	private String name;
	/**
	 * 创建日期
	 */
	private String createDate;

	public String getId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}

	public void setId(String id) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}

	public String getName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return name;
	}

	public void setName(String name) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}

	public String getCreateDate() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return createDate;
	}

	/**
	 * Stores the string as given; no date format is enforced here.
	 */
	public void setCreateDate(String createDate) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.createDate = createDate;
	}

}
