/*
 * Holds one page of Comment objects together with an end flag as a Serializable object; setTrans
 * keeps the caller's list reference, and isEnd returns false until setEnd(true) is called.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class TransPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Comment> trans;
	/**
	 * Java serialization writes the trans list with the page, so each Comment in it must be
	 * serializable for the write to succeed.
	 */
	private boolean isEnd;

	public List<Comment> getTrans() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return trans;
	}

	public void setTrans(List<Comment> trans) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.trans = trans;
	}

	public boolean isEnd() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.isEnd = isEnd;
	}
}
