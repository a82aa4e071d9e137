/*
 * Plain mutable pair of an int time and an int gold amount, both set together by the single
 * constructor.
 */
package com.zalratec.model;

public class TimeGold {	

	private int time;
	private int gold;
	
	public TimeGold(int time,int gold){
		this.time=time;
		this.gold=gold;
	}
	
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	
}
