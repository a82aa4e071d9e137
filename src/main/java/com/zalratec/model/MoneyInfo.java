/*
 * Serializable holder for one integer money amount, which is 0 until setMoney is called.
 */
package com.zalratec.model;

import java.io.Serializable;

public class MoneyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int money;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

}
