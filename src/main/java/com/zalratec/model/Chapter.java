/*
 * Represents one chapter of a book in two forms at once: Gson fills it from JSON, accepting most
 * keys in lowercase or capitalized form, and ORMLite stores it as a row keyed by id and tied to a
 * bookId. Chapters sort by their order value through compareTo and are matched by id through eq.
 * Besides the stored columns, it carries in-memory values (size, status, tmpChapterIndex,
 * useAdvertRequest) and derives getChapterIndex and getDuration from order and words.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

@DatabaseTable(tableName = "_book_chapter_new")
public class Chapter implements ListItem, Serializable, Comparable<Chapter> {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the table; Gson reads it from either id or Id, and eq compares chapters by
     * this value alone.
     */
    @SerializedName(value = "id", alternate = {"Id"})
    @DatabaseField(id = true, columnName = "_id")
    private String id;

    @SerializedName(value = "name", alternate = {"Name"})
    @DatabaseField(columnName = "_name")
    private String name;

    /**
     * Source of getDuration, which multiplies it by 1000.
     */
    @SerializedName(value = "words", alternate = {"Words"})
    @DatabaseField(columnName = "_words")
    private long words;

    @SerializedName(value = "coin", alternate = {"Coin"})
    @DatabaseField(columnName = "_coin")
    private int coin;

    @SerializedName(value = "type", alternate = {"Type"})
    @DatabaseField(columnName = "_type")
    private int type;

    /**
     * Sort key for compareTo and the input to getChapterIndex, which divides it by 10.
     */
    @SerializedName(value = "order", alternate = {"Order"})
    @DatabaseField(columnName = "_order")
    private int order;

    @SerializedName(value = "url", alternate = {"Url"})
    @DatabaseField(columnName = "_url")
    private String url;

    /**
     * The column is declared NOT NULL, so bookId must be set before the chapter is stored. With no
     * SerializedName, Gson reads it only under the exact key bookId.
     */
    @DatabaseField(canBeNull = false, columnName = "bookId")
    private String bookId;

    @SerializedName(value = "size",alternate = {"Size"})
    private int size;

    /**
     * Starts at 1 and is not stored in the table, so a chapter loaded from the database comes back
     * with this default.
     */
    private int status = 1;

    private int tmpChapterIndex = 0;

    private boolean useAdvertRequest = false;

    public String getId() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return id;
    }

    public void setId(String id) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.id = id;
    }

    public String getName() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return name;
    }

    public void setName(String name) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.name = name;
    }

    public long getWords() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return words;
    }

    public void setWords(long words) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.words = words;
    }

	public int getCoin() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return coin;
	}

	public void setCoin(int coin) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.coin = coin;
	}

	public int getType() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return type;
	}

	public void setType(int type) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.type = type;
	}

	public int getOrder() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return order;
	}

	public void setOrder(int order) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.order = order;
	}

    public String getUrl() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return url;
    }

    public void setUrl(String url) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.url = url;
    }

    public String getBookId() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bookId;
    }

    public void setBookId(String bookId) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.bookId = bookId;
    }

    /**
     * Orders ascending through Integer.compareTo, which avoids the overflow a subtraction could
     * cause. Orders 20 and 30 give a negative result, so the chapter with 20 sorts first; equal
     * orders give 0 even when the ids differ.
     */
    @Override
    public int compareTo(Chapter o) {
        return ((Integer)getOrder()).compareTo(o.getOrder());
    }

    /**
     * A null target gives false; otherwise the ids are compared with String.equals, so this
     * chapter's own id must be non-null.
     */
    public boolean eq(Chapter target) {
        if (target == null) {
            if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return false;
        }
        return getId().equals(target.getId());
    }

    public static long getSerialVersionUID() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }

    public int getTmpChapterIndex() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return tmpChapterIndex;
    }

    public void setTmpChapterIndex(int tmpChapterIndex) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.tmpChapterIndex = tmpChapterIndex;
    }

    public int getStatus() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return status;
    }

    public void setStatus(int status) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.status = status;
    }

    public int getSize() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return size;
    }

    public void setSize(int size) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.size = size;
    }

    /**
     * Integer division truncates toward zero: order 35 gives 3, order 9 gives 0, and order -15
     * gives -1.
     */
    @Deprecated
    public int getChapterIndex(){
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return order/10;
    }

    /**
     * Returns the same name field that getName returns.
     */
    public String getTitle(){
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return name;
    }

    /**
     * Computed in long arithmetic on every call, so it follows later setWords calls; 250 words
     * give 250000.
     */
    public long getDuration(){
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return words * 1000;
    }

    public boolean isUseAdvertRequest() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return useAdvertRequest;
    }

    public void setUseAdvertRequest(boolean useAdvertRequest) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.useAdvertRequest = useAdvertRequest;
    }
}
