/*
 * Serializable bean with seven fields (key, title, author, coverUrl, filePath, timestamp, version)
 * and plain getters and setters.
 */
package com.kk.service;

import java.io.Serializable;

public class SessionInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java deserialization accept streams whose class layout is
	 * still compatible, instead of rejecting them on a computed-ID mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private String key;
	private String title;
	private String author;
	private String coverUrl;
	private String filePath;
	private long timestamp;
	private String version;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Always returns 1, whatever the instance's version field holds.
	 */
	public static long getFormatVersion() {
		return 1;
	}
	public SessionInfo() {

	}
	/**
	 * timestamp is not a parameter, so it stays 0 until setTimestamp is called.
	 */
	public SessionInfo(String key, String title, String author,
			String coverUrl, String filePath,
			String version) {
		super();
		this.key = key;
		this.title = title;
		this.author = author;
		this.coverUrl = coverUrl;
		this.filePath = filePath;
		this.version = version;
	}
	

	
}
