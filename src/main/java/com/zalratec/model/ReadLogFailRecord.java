/*
 * One batch of read entries whose upload failed: the batch itself, the id it was sent under, the
 * send time in milliseconds and the user id. ReadLogManager stores lists of these as JSON, retries
 * them later, and drops each one once it uploads or is seven or more days old.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class ReadLogFailRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The id the batch was first sent under; retries reuse it rather than making a new one.
	 */
	private String uuid;
	private  List<ReadRecord2> lst;
	/**
	 * Set from System.currentTimeMillis() when the batch is recorded. The retry pass subtracts it
	 * from the current time to decide expiry.
	 */
	private long sendDateTime;
	/**
	 * Left null when no user was stored at the time of recording.
	 */
	private String userId;
	
	public String getUuid() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return uuid;
	}
	public void setUuid(String uuid) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.uuid = uuid;
	}
	public  List<ReadRecord2> getLst() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return lst;
	}
	public void setLst( List<ReadRecord2> lst) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.lst = lst;
	}
	
	
	/**
	 * Static access to the serialization id constant, which is 1.
	 */
	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}
	public long getSendDateTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return sendDateTime;
	}
	public void setSendDateTime(long sendDateTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.sendDateTime = sendDateTime;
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
