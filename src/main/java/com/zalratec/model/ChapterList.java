package com.zalratec.model;

import com.kk.chapter.ChapterInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper around the chapter list. The list is held by reference and stays null until
 * set.
 */
public class ChapterList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ChapterInfo> chapterInfoList;

	public List<ChapterInfo> getChapterInfoList() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterInfoList;
	}

	public void setChapterInfoList(List<ChapterInfo> chapterInfoList) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterInfoList = chapterInfoList;
	}
}
