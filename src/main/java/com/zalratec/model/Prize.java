/*
 * Holds one prize name as a Serializable value; setPrizeName stores the string as given, including
 * null, and getPrizeName returns it unchanged.
 */
package com.zalratec.model;

import java.io.Serializable;

public class Prize implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prizeName;

	public String getPrizeName() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.prizeName = prizeName;
	}

}
