/*
 * Holds one page of discussion posts as two separate lists, hot posts and regular posts, plus a
 * flag telling whether this page is the last. Both lists are stored and returned by reference and
 * stay null until set.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class DiscussPage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * False until setEnd(true) is called.
     */
    private boolean isEnd;
    /**
     * Kept apart from discusss; nothing here merges the two lists or removes posts that appear in
     * both.
     */
    private List<Discuss> hotDiscusss;
    private List<Discuss> discusss;

    public List<Discuss> getHotDiscusss() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return hotDiscusss;
    }

    public void setHotDiscusss(List<Discuss> hotDiscusss) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.hotDiscusss = hotDiscusss;
    }

    public List<Discuss> getDiscusss() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return discusss;
    }

    public void setDiscusss(List<Discuss> discusss) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.discusss = discusss;
    }

    public boolean isEnd() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.isEnd = isEnd;
    }
}
