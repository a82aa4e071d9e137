/*
 * Describes one payment choice for a list: a PayType, display text, an int icon and an optional
 * list of RechargeItem levels.
 */
package com.zalratec.model;

import app.recharge.RechargeItem;

import com.aa.sdk.ui.adapter.ListItem;
import com.kk.pay.PayType;

import java.io.Serializable;
import java.util.List;

public class PayOption implements ListItem, Serializable {
	private static final long serialVersionUID = 1L;
	private PayType type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public PayType getType() {
		return type;
	}

	public void setType(PayType type) {
		this.type = type;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	private int icon;
	private String text;

	public PayOption(PayType type, String text, int icon) {
		super();
		this.type = type;
		this.text = text;
		this.icon = icon;
	}

	/**
	 * With this constructor icon stays 0.
	 */
	public PayOption(PayType type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * All fields stay null or 0 until the setters run.
	 */
	public PayOption() {
	}

	/**
	 * No constructor sets levels; it stays null until setLevels is called.
	 */
	private List<RechargeItem> levels;

	public List<RechargeItem> getLevels() {
		return levels;
	}

	public void setLevels(List<RechargeItem> levels) {
		this.levels = levels;
	}

}
