/*
 * Serializable result of a version check: a flag saying whether a newer version exists, together
 * with that version's details held in a VersionInfo.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 版本检测实体类
 */
public class VersionCheck implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 最新版本是否存在
	 */
	private boolean isExist;
	
	/**
	 * 最新版本信息
	 */
	private VersionInfo versionInfo;

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

}
