/*
 * Describes one image of a chapter: its URL, a size, a width and a height, and its position. The
 * position says which chapter it belongs to, which page it is within that chapter and how many
 * images that chapter has. Every field is a plain value with a getter and a setter. The ints
 * default to 0 and the URL to null until set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class PageImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	/**
	 * Stored as given; no unit is fixed here, and it is set independently of width and height.
	 */
	private int size;
	private int width;
	private int height;
	private int chapterIndex; // 图片属于第几章
	/**
	 * 图片属于当前章节的第几页
	 */
	private int pageIndex;
	/**
	 * 当前章节的图片总数
	 */
	private int pageSize;

	public String getUrl() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return url;
	}

	public void setUrl(String url) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.url = url;
	}

	public int getSize() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return size;
	}

	public void setSize(int size) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.size = size;
	}

	public int getWidth() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return width;
	}

	/**
	 * width and height are stored independently; nothing derives one from the other or from size.
	 */
	public void setWidth(int width) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.width = width;
	}

	public int getHeight() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return height;
	}

	public void setHeight(int height) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.height = height;
	}

	public int getChapterIndex() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterIndex;
	}

	/**
	 * Set independently of pageIndex and pageSize; together the three place the image within the
	 * book.
	 */
	public void setChapterIndex(int chapterIndex) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterIndex = chapterIndex;
	}

	public int getPageIndex() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return pageIndex;
	}

	/**
	 * Stored as given; nothing here keeps it within pageSize, so callers that set both must keep
	 * them consistent.
	 */
	public void setPageIndex(int pageIndex) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return pageSize;
	}

	/**
	 * Shared by every image of the same chapter, but each instance holds its own copy, which
	 * callers set.
	 */
	public void setPageSize(int pageSize) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.pageSize = pageSize;
	}

}
