/*
 * Serializable holder for one list of promo items; ActivityStore.getItemByChannelId fills it,
 * possibly with null.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class ChannelActivities implements Serializable{
	private static final long serialVersionUID = 1l;
	private List<PromoItem> am;

	public List<PromoItem> getAm() {
		return am;
	}

	public void setAm(List<PromoItem> am) {
		this.am = am;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
