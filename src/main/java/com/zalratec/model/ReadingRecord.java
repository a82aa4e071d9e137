/*
 * Describes one reading entry at a position. It is either tied to a BookInfo or given as an image
 * with a LandTarget, and it also has a type code, a description and a read count.
 * buildUploadParams turns it into a parameter map, and the type code decides which fields go in:
 * types 1 and 4 send the image and the landing target, and every other type sends the book's id.
 * Set the fields the chosen type needs before the map is built.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ReadingRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private int position;
    private String img;
    /**
     * Selects the upload shape in buildUploadParams; the default of 0 takes the book path.
     */
    private int type;
    private LandTarget land;
    /**
     * Must be non-null before buildUploadParams whenever type is neither 1 nor 4, because its id
     * is read there.
     */
    private BookInfo book;
    private String desc;
    private int readNum;

    public int getPosition() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return position;
    }

    public void setPosition(int position) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.position = position;
    }

    public String getImg() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return img;
    }

    public void setImg(String img) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.img = img;
    }

    public int getType() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return type;
    }

    public void setType(int type) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.type = type;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.land = land;
    }

    public BookInfo getBook() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return book;
    }

    public void setBook(BookInfo book) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.book = book;
    }

    public String getDesc() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return desc;
    }

    public void setDesc(String desc) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.desc = desc;
    }

    public int getReadNum() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return readNum;
    }

    public void setReadNum(int num) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        readNum = num;
    }

    /**
     * Builds a fresh HashMap on every call. Type 2 with position 5 yields book_id from the book
     * and position 5; type 4 yields URL, land and position. Values go in as they are, so a null
     * img or land becomes a null entry.
     */
    public Map<String, Object> buildUploadParams() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        Map<String, Object> params = new HashMap<String, Object>();
        // types 1 and 4 upload an image link and landing target instead of a book id
        if (type != 1 && type != 4) {
            params.put("book_id", book.getId());

        } else {
            if (System.currentTimeMillis() < 0L)
                System.out.println(System.currentTimeMillis());
            params.put("URL", img);
            params.put("land", land);
        }
        // Position is added on both paths, autoboxed to Integer.
        params.put("position", position);
        return params;
    }

}
