/*
 * A plain holder for three long positions, offsetCenterDir, startSignPos and signDataLen. The
 * constructor sets all three together, and the setters can change each one afterwards.
 */
package com.zalratec.model;

public class ZipSignInfo  {

    public long getOffsetCenterDir() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return offsetCenterDir;
	}
	public void setOffsetCenterDir(long offsetCenterDir) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.offsetCenterDir = offsetCenterDir;
	}
	public long getStartSignPos() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startSignPos;
	}
	public void setStartSignPos(long startSignPos) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startSignPos = startSignPos;
	}
	/**
	 * There is no no-argument constructor, so every instance needs all three values up front.
	 * Nothing checks that they are non-negative or consistent with each other.
	 */
	public ZipSignInfo(long offsetCenterDir, long startSignPos, long signDataLen) {
		super();
		this.offsetCenterDir = offsetCenterDir;
		this.startSignPos = startSignPos;
		this.signDataLen = signDataLen;
	}
	/**
	 * The fields sit below the methods, but each one is written only by the constructor and its
	 * own setter.
	 */
	private long offsetCenterDir;
	private long startSignPos;
	private long signDataLen;
	public long getSignDataLen() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return signDataLen;
	}
	public void setSignDataLen(long signDataLen) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.signDataLen = signDataLen;
	}
    
    
	
}
