/*
 * Carries an id string and a content string as one Serializable pair; callers set each through its
 * setter and read it back unchanged, and a static method exposes the serial version number.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ContentItem3 implements Serializable {

	/**
	 * Writer and reader must agree on this value; changing it makes streams written earlier fail
	 * to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it can be called without an instance; it returns the same constant 1 that the
	 * serialization stream carries.
	 */
	public static long getSerialVersionUID() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return serialVersionUID;
	}

	private String id;
	private String content;

	public String getId() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return id;
	}

	public void setId(String id) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.id = id;
	}

	public String getContent() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return content;
	}

	public void setContent(String content) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.content = content;
	}

}
