/*
 * Records how far a Book has been read, as a float totalPercent plus a lastReadTime string,
 * bundled as a serializable ListItem.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class ReadProgress implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;

    private Book book;

    /**
     * The class imposes no scale on totalPercent, so whether it runs from 0 to 1 or from 0 to 100
     * is set by whoever fills it.
     */
    private float totalPercent;

    private String lastReadTime;

    public ReadProgress() {

    }

    /**
     * Stores the three arguments as given, with no range check on totalPercent and no parsing of
     * lastReadTime. The empty constructor leaves book and lastReadTime null and totalPercent at 0.
     */
    public ReadProgress(Book book, float totalPercent, String lastReadTime) {
        super();
        this.book = book;
        this.totalPercent = totalPercent;
        this.lastReadTime = lastReadTime;
    }

    public Book getBook() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return book;
    }

    public void setBook(Book book) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.book = book;
    }

    public float getTotalPercent() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return totalPercent;
    }

    public void setTotalPercent(float totalPercent) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.totalPercent = totalPercent;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

}
