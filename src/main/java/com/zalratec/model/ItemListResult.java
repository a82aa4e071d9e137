/*
 * Carries a result code and a list of BookInfo items through plain accessors with no checks or
 * copying. setItems and getItems therefore share the caller's list. The result code is an int with
 * no range enforced here, and it defaults to 0.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

public class ItemListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int recResult;
    /**
     * Null until setItems is called.
     */
    private List<BookInfo> items;

    public List<BookInfo> getItems() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return items;
    }

    public void setItems(List<BookInfo> items) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.items = items;
    }

    public int getRecResult() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return recResult;
    }

    public void setRecResult(int recResult) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.recResult = recResult;
    }
}
