/*
 * Group header over a list of BookItem entries that describes one span of chapters by its start
 * and end index, the titles at each end, and whether all chapters are downloaded. Indexes and
 * titles are stored as given. Nothing here checks that start does not come after end or that the
 * titles match the indexes, so callers must keep them in step.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.GroupItem;
import app.ui.holder.ItemStateFlags;

/** 下载范围*/
public class DownloadRange extends GroupItem<BookItem, ItemStateFlags>{


	
	/** 是否下载了所有的章节*/
	private boolean allDownloaded;
	/**
	 * This class does not fix whether endIndex is inclusive; both indexes are 0 until set.
	 */
	private int startIndex;
	private int endIndex;
	private String startTitle;
	private String endTitle;
	
	/** 是否下载了所有的章节*/
	public boolean isAllDownloaded() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return allDownloaded;
	}
	/**
	 * Independent of the indexes; setting it true does not change startIndex or endIndex.
	 */
	public void setAllDownloaded(boolean allDownloaded) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.allDownloaded = allDownloaded;
	}

	public int getStartIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startIndex;
	}
	public void setStartIndex(int startIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return endIndex;
	}
	public void setEndIndex(int endIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.endIndex = endIndex;
	}

	public String getStartTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startTitle;
	}
	public void setStartTitle(String startTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startTitle = startTitle;
	}

	public String getEndTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return endTitle;
	}
	public void setEndTitle(String endTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.endTitle = endTitle;
	}

	
}
