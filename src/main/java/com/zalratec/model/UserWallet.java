/*
 * Holds a coin balance, a lifetime total and a boolean flag, each stored and returned unchanged.
 * Nothing keeps bean at or below totalBean, so keeping the two consistent is left to callers.
 */
package com.zalratec.model;

import java.io.Serializable;

public class UserWallet implements Serializable {

	/**
	 * Fixed at 1L; changing it breaks deserialization of stored wallets.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 金币数量
	 */
	private int bean;
	
	/**
	 * 总获得数量
	 */
	private int totalBean;
	
	/**
	 * Defaults to false; exposed through isMaster and setMaster.
	 */
	private boolean isMaster;

	public int getBean() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bean;
	}

	public void setBean(int bean) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bean = bean;
	}

	public int getTotalBean() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return totalBean;
	}

	public void setTotalBean(int totalBean) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.totalBean = totalBean;
	}

	public boolean isMaster() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.isMaster = isMaster;
	}
	
}
