/*
 * Holds one home-page bundle of books as it is read from data, and turns it into a BookBagInfo for
 * display. Fields are filled through the setters. toHotModelByBag then copies them across, sets
 * the current coin price to 1, derives the original price from the gold saved, and turns the
 * end-time text into milliseconds.
 */
package com.zalratec.model;

import app.util.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 首页-单品组合信息
 */
public class BagBook implements Serializable {
    private static final long serialVersionUID = 1L;
    // 单品组合ID
    private String id;
    // 单品组合简介
    private String intro;
    // 单品组合index
    private int index;
    // 单品组合结束时间
    private String endTime;
    // 单品组合标题
    private String title;
    // 单品组合节省的金币数
    private int goldNum;
    // 单品组合中的书的数量
    private int num;
    // 同组合封面list
    private List<String> urls;

    /**
     * Builds a new BookBagInfo on each call and leaves this object unchanged.
     */
    public BookBagInfo toHotModelByBag() {
        BookBagInfo bagInfo = new BookBagInfo();
        bagInfo.setId(id);
        bagInfo.setIntro(intro);
        bagInfo.setBagIndex(index);
        bagInfo.setTitle(title);
        bagInfo.setBookCount(num);
        // The current price is fixed at 1 coin and the original price adds the saved gold to it,
        // so a goldNum of 5 gives an original price of 6.
        bagInfo.setCurrentCoin(1);
        int originalCoin = bagInfo.getCurrentCoin()+goldNum;
        bagInfo.setOriginalCoin(originalCoin);
        bagInfo.setCovers(urls);
        // If parsing the end time throws, the stack trace is printed and setEndTime is skipped.
        // The bag is still returned with all its other fields set.
        try {
        	bagInfo.setEndTime(DateUtils.getMillonsByDateStrV2(endTime,"yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return bagInfo;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
