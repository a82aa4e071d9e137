/*
 * Serializable bean for one app launch entry: an ID, app name, description, download URL, package
 * name, launch type, and start and end times, all stored as plain Strings. Nothing is parsed or
 * checked, so the times keep whatever text callers set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class AppLaunchInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static accessor for the serialization version constant. Changing that constant makes
	 * instances serialized earlier fail to deserialize.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	private String ID;

	private String appName;

	private String appDesc;

	private String downUrl;
	
	private String PackageName;

	private String LaunchType;
	private String StartTime;

	private String EndTime;

	public String getID() {
		return ID;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getLaunchType() {
		return LaunchType;
	}

	public void setLaunchType(String value) {
		this.LaunchType = value;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String value) {
		this.StartTime = value;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String value) {
		this.EndTime = value;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String value) {
		PackageName = value;
	}
	
}
