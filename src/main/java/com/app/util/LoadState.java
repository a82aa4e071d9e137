/*
 * Holds a snapshot of loading progress for paged content: the start chapter for per-chapter
 * purchase on each page, the number of pages loaded, the highest chapter loaded and a timestamp.
 * It is a plain mutable holder, and the map is kept by reference, so later changes to the caller's
 * map show through getChapterStartMap().
 */
package com.app.util;

import java.util.Map;

public class LoadState {
    /**
     * Null when the no-argument constructor is used, until setChapterStartMap is called.
     */
    private Map<String, Integer> chapterStartMap;
    private int pageCount;
    private int maxChapter;
    /**
     * Stays 0 after the no-argument constructor until setTimestamp is called; the full constructor
     * overwrites it.
     */
    private long timestamp = 0;

    public LoadState() {
        super();
    }

    public LoadState(Map<String, Integer> chapterStartMap, int pageCount, int maxChapter, long timestamp) {
        super();
        this.chapterStartMap = chapterStartMap;
        this.pageCount = pageCount;
        this.maxChapter = maxChapter;
        this.timestamp = timestamp;
    }

   public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long e) {
        this.timestamp = e;
    }

    /**
     * 各个页面按章购买起始章节位置
     *
     * @return Map<String, Integer> chapterStartMap
     */
    public Map<String, Integer> getChapterStartMap() {
        return chapterStartMap;
    }

    /**
     * 各个页面按章购买起始章节位置
     *
     * @param chapterStartMap Map<String, Integer>
     */
    public void setChapterStartMap(Map<String, Integer> chapterStartMap) {
        this.chapterStartMap = chapterStartMap;
    }

    /**
     * 已装载的总页数
     *
     * @return int pageCount
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 已装载的总页数
     *
     * @param pageCount int
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * 已装载的最高章节
     *
     * @return int maxChapter
     */
    public int getMaxChapter() {
        return maxChapter;
    }

    /**
     * 已装载的最高章节
     *
     * @param maxChapter int
     */
    public void setMaxChapter(int maxChapter) {
        this.maxChapter = maxChapter;
    }

}
