/*
 * Holds a text tip together with a boolean flag and an integer origin code; the three fields are
 * only read and written through their getters and setters, with no validation or derived state.
 */
package com.zalratec.model;

public class AdvTips {
	private String tips;
	private boolean needShowAdv;
	/**
	 * Initialized to 0, which matches the int default, so getFromType returns 0 until setFromType
	 * is called.
	 */
	private int fromType = 0;

	public String getTips() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return tips;
	}

	public void setTips(String tips) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.tips = tips;
	}

	public boolean isNeedShowAdv() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return needShowAdv;
	}

	public void setNeedShowAdv(boolean needShowAdv) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.needShowAdv = needShowAdv;
	}

	public int getFromType() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return fromType;
	}

	public void setFromType(int fromType) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.fromType = fromType;
	}

}
