/*
 * Records one reading slot as a start hour, an end hour and a long readTime. The class does not
 * check that the hours fall within 0–23 or that start comes before end, and it does not fix the
 * unit of readTime. Setters and the three-argument constructor store values as given.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 阅读时间记录
 * 
 */
public class ReadTimeSlot implements ListItem, Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 开始小时时间点
	 */
	private int startHour ;
	
	/**
	 * 结束小时时间点
	 */
	private int endHour ;
	/**
	 * 阅读时间
	 */
	private long readTime;
	
	
	
	/**
	 * Leaves both hours and readTime at 0.
	 */
	public ReadTimeSlot(){
		 
	}
	 

	/**
	 * Argument order is startHour, endHour, readTime; the two int hours can be swapped without a
	 * compile error.
	 */
	public ReadTimeSlot(int startHour, int endHour, long readTime) {
		super();
		this.startHour = startHour;
		this.endHour = endHour;
		this.readTime = readTime;
	}
	public int getStartHour() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return startHour;
	}
	public void setStartHour(int startHour) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.startHour = startHour;
	}
	public int getEndHour() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return endHour;
	}
	public void setEndHour(int endHour) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.endHour = endHour;
	}
	public long getReadTime() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return readTime;
	}
	public void setReadTime(long readTime) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.readTime = readTime;
	} 

	
}
