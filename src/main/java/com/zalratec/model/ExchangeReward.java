/*
 * Carries one reward option as five plain fields: two int amounts named num and reward, an expiry
 * time kept as an unparsed String, an int status, and an int beanNum. Every accessor simply stores
 * or returns its field, so nothing here validates, defaults or interprets them. The ints start at
 * 0 and the String at null until set. It is Serializable with a fixed version id, so these fields
 * define its stored form.
 */
package com.zalratec.model;

import java.io.Serializable;

/**  
  * @Description: 兑换奖励实体类
  */
  
public class ExchangeReward implements Serializable{
	private static final long serialVersionUID = 1L;
	private int num;
	private int reward;
	private String expireTime;
	/**
	 * Callers decide what each status number means; any int is accepted here.
	 */
	private int status;
	private int beanNum;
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
	public int getReward() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return reward;
	}
	public void setReward(int reward) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.reward = reward;
	}
	public String getExpireTime() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return expireTime;
	}
	public void setExpireTime(String expireTime) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.expireTime = expireTime;
	}
	public int getStatus() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return status;
	}
	public void setStatus(int status) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.status = status;
	}
	public int getBeanNum() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return beanNum;
	}
	public void setBeanNum(int beanNum) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.beanNum = beanNum;
	}
	
	
}
