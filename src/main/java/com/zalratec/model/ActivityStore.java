/*
 * Keeps lists of promo items keyed by channel id, plus a version id and last update time, and
 * answers per-channel lookups by wrapping the matching list in a new ChannelActivities.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ActivityStore implements Serializable{
	/**
	 * Map key whose list serves any channel that has no list of its own.
	 */
	private static final String ALL = "all";
	private static final long serialVersionUID = 1;
	private String versionId;
	private HashMap<String, List<PromoItem>> activityMap = new HashMap<>();
	private long lastUpdateTime=0l;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public HashMap<String, List<PromoItem>> getActivityMap() {
		return activityMap;
	}

	public void setActivityMap(HashMap<String, List<PromoItem>> activityMap) {
		this.activityMap = activityMap;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * A key present with a null list also falls back: with {"c1": null, "all": L}, channel "c1"
	 * gets L; if neither key matches, or the map is null, the result holds null.
	 */
	public ChannelActivities getItemByChannelId(String channelId) {
		ChannelActivities channelActivities = new ChannelActivities();
		HashMap<String, List<PromoItem>> activityMap = this.activityMap;
		List<PromoItem> acts = null;
		if (activityMap != null) {
			if (activityMap.containsKey(channelId)) {
				acts = activityMap.get(channelId);
			} 
			if (acts == null && activityMap.containsKey(ALL)) {
				acts = activityMap.get(ALL);
			}
		}
		channelActivities.setAm(acts);
		return channelActivities;
	}
	
}
