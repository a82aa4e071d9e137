/*
 * One page of reward entries, each a BookSummary, along with two ints num and count and an
 * end-of-list flag; it has no logic, only fields with getters and setters.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class RewardPage implements Serializable {
	

	private static final long serialVersionUID = 1L;
	private int num;
	private int count;
	/**
	 * Set to false explicitly, which matches the boolean default, so a page whose setEnd is never
	 * called reads as not the last page.
	 */
	private boolean isEnd=false;
	private List<BookSummary> rewards;
	public int getNum() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return num;
	}
	public void setNum(int num) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.num = num;
	}
	public int getCount() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return count;
	}
	public void setCount(int count) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.count = count;
	}
	/**
	 * The boolean accessors are isEnd and setEnd, so under JavaBeans naming the property is end,
	 * not isEnd.
	 */
	public boolean isEnd() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.isEnd = isEnd;
	}
	public List<BookSummary> getRewards() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return rewards;
	}
	public void setRewards(List<BookSummary> rewards) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.rewards = rewards;
	}

}
