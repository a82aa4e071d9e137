/*
 * Wraps a single int id in a Serializable object; the no-argument constructor leaves the id at 0
 * until setId runs, while the other constructor sets it at once.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ItemId implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int id;
	public ItemId() {
		super();
	}
	public ItemId(int id) {
		super();
		this.id = id;
	}
	public int getId() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return id;
	}
	public void setId(int id) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.id = id;
	}
	
	
}
