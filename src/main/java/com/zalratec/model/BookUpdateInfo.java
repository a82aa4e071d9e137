/*
 * Holds a book's update status as received in JSON, with the two update times as strings and the
 * chapter count as an int. toOldModel converts it into the numeric LegacyBookUpdate form: it
 * parses the two time strings into long values and copies the id and count across.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils;
import app.util.StringUtils;

import java.io.Serializable;

/**
 * @ClassName: BookUpdateInfo
 * @Description:新的BookUpdateInfo
 */
public class BookUpdateInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String id;//ID
	private String chapterUpdateTime;//章节更新时间
	private String lastUpdateTime;//书籍最后更新时间
	/**
	 * SerializedName fixes the JSON key as chapterCount, so renaming the Java field does not
	 * change the key Gson reads or writes.
	 */
	@SerializedName("chapterCount")
	private int chapterCount;//章节数量
	
	public String getId() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return id;
	}
	public void setId(String id) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.id = id;
	}
	public String getChapterUpdateTime() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return chapterUpdateTime;
	}
	public void setChapterUpdateTime(String chapterUpdateTime) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.chapterUpdateTime = chapterUpdateTime;
	}
	public String getLastUpdateTime() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.lastUpdateTime = lastUpdateTime;
	}
	public int getChapterCount() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return chapterCount;
	}
	public void setChapterCount(int chapterCount) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.chapterCount = chapterCount;
	}
	
	public LegacyBookUpdate toOldModel(){
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		// StringUtils.isEmptyV2 sends empty time strings to 0 instead of parsing them, so a
		// missing chapterUpdateTime or lastUpdateTime becomes a date of 0 in the legacy object.
		// Non-empty strings go to DateUtils.getMillonsByDateStrV2 with the pattern yyyy-MM-dd
		// HH:mm:ss.
		LegacyBookUpdate e=new LegacyBookUpdate();
		e.setBookId(getId());
		String chapterUpdateTime=getChapterUpdateTime();
		e.setChapterUpdateDate(StringUtils.isEmptyV2(chapterUpdateTime)?0:DateUtils.getMillonsByDateStrV2(chapterUpdateTime,"yyyy-MM-dd HH:mm:ss"));
		
		String lastUpdateTime=getLastUpdateTime();
		e.setLastUpdateDate(StringUtils.isEmptyV2(lastUpdateTime)?0:DateUtils.getMillonsByDateStrV2(lastUpdateTime,"yyyy-MM-dd HH:mm:ss"));
		e.setLastChapterCount(this.chapterCount);
		return e;
	}
	
	
	
}
