/*
 * Holds a pair of string values, bookID and num, as a plain serializable object that only stores
 * and returns them.
 */
package com.zalratec.model;

import java.io.Serializable;

public class BookRef2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public BookRef2() {

    }

    /**
     * Assigns both fields exactly as given, with no checks, so null or empty strings are kept. The
     * no-arg constructor leaves both fields null until the setters run.
     */
    public BookRef2(String bookID, String num) {
        super();
        this.bookID = bookID;
        this.num = num;
    }

    private String bookID;

    public String getBookID() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookID;
    }

    public void setBookID(String bookID) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookID = bookID;
    }

    private String num;

    public String getNum() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return num;
    }

    public void setNum(String num) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.num = num;
    }

}
