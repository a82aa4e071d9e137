/*
 * Wraps a list of BookGroup2 entries. The list is stored and returned as the same reference, and
 * it is null until setTags runs.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class TagList3 implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<BookGroup2> tags;

    public List<BookGroup2> getTags() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return tags;
    }

    public void setTags(List<BookGroup2> tags) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.tags = tags;
    }
}
