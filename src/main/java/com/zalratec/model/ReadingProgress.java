/*
 * Tracks the furthest reading position of one book for each setting id, in a map from setting id
 * to position. addProgress only raises a stored position, so a lower one is ignored. getProgress
 * returns 0 for a setting never recorded. After addProgress("a", 120) and then addProgress("a",
 * 80), getProgress("a") returns 120.
 */
package com.zalratec.model;

import java.util.HashMap;
import java.util.Map;

public class ReadingProgress {
private String bookId;

private Map<String, Integer> recordMap = new HashMap<String, Integer>();

public String getBookId() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return bookId;
}

public void setBookId(String bookId) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.bookId = bookId;
}

public Map<String, Integer> getRecordMap() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return recordMap;
}

/**
 * A null or empty map is ignored and the current map is kept; otherwise the given map is stored by
 * reference, so later changes the caller makes to it show up here.
 */
public void setRecordMap(Map<String, Integer> recordMap) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	if (recordMap != null && recordMap.size() != 0)
		this.recordMap = recordMap;
}

/** 添加、更新recordMap */
public void addProgress(String settingId, int readingPosition) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	if (recordMap.containsKey(settingId)) {
		if (readingPosition > recordMap.get(settingId)) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			recordMap.put(settingId, readingPosition);
		}
	} else
		recordMap.put(settingId, readingPosition);
}

/** 获取recordMap中的某个setting的阅读进度*/
public int getProgress(String settingId) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	if (recordMap.containsKey(settingId))
		return recordMap.get(settingId);
	return 0;
}


}
