/*
 * Wraps a list of chapter entries typed as ListItem2 so it can be serialized as one object. The
 * setter stores the given list reference and the getter returns it unchanged, null until set.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem2;
import java.io.Serializable;
import java.util.List;

public class ChapterList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ListItem2> chapterInfoList;

	public List<ListItem2> getChapterInfoList() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterInfoList;
	}

	public void setChapterInfoList(List<ListItem2> chapterInfoList) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterInfoList = chapterInfoList;
	}
}
