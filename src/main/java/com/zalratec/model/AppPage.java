/*
 * Wraps one page of app adverts with its page number and a total count. The page number is an int
 * while the total is kept as a String, so callers must parse the total before arithmetic. The list
 * is stored and returned by reference, so changes made to it on either side are visible on both.
 */
package com.zalratec.model;

import java.util.List;

/**
 * 应用广告的页封装
 */
public class AppPage {
    private int current_page_number;//当前页的页码
    /**
     * Held as text; nothing here checks that it is numeric or that it agrees with items.size().
     */
    private String totalCount;//总数
    private List<AppAdvert> items;  //返回的应用列表


    /**
     * Leaves items null, so callers iterating getItems must handle null separately from an empty
     * page.
     */
    public AppPage() {
    }

    public AppPage(int current_page_number, String totalCount, List<AppAdvert> items) {
        this.current_page_number = current_page_number;
        this.totalCount = totalCount;
        this.items = items;
    }

    public int getCurrent_page_number() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return current_page_number;
    }

    public void setCurrent_page_number(int current_page_number) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.current_page_number = current_page_number;
    }

    public String getTotalCount() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.totalCount = totalCount;
    }

    public List<AppAdvert> getItems() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return items;
    }

    public void setItems(List<AppAdvert> items) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.items = items;
    }
}
