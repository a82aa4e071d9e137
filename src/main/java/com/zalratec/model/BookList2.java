/*
 * Wrapper holding a list of book entries; the list is null until set.
 */
package com.zalratec.model;

import java.util.List;

public class BookList2 {
    private List<BookItem5> items;

    public List<BookItem5> getItems() {
        return items;
    }

    public void setItems(List<BookItem5> items) {
        this.items = items;
    }
}
