/*
 * Bundles one discussion post with its replies, the profiles of users who praised it, and a flag
 * marking whether the reply list has reached its end. It only stores and returns what callers set.
 * Unlike Discuss.getUser, these getters return null for anything not yet set.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class DiscussDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private Discuss discuss;
    /**
     * Each Reply2 in this list falls back to empty profiles for missing users, but the list itself
     * can be null.
     */
    private List<Reply2> replys;
    private List<UserProfile3> praises;
    /**
     * Defaults to false until setEnd is called.
     */
    private boolean isEnd;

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

    public Discuss getDiscuss() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return discuss;
    }

    public void setDiscuss(Discuss discuss) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.discuss = discuss;
    }

    public List<Reply2> getReplys() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return replys;
    }

    public void setReplys(List<Reply2> replys) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.replys = replys;
    }

    public List<UserProfile3> getPraises() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return praises;
    }

    public void setPraises(List<UserProfile3> praises) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.praises = praises;
    }
}
