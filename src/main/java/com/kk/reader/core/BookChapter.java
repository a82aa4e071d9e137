/*
 * Chapter entry that ORMLite persists in table "_book_chapter" and that also serves as a ListItem.
 * It carries a book id, title, source URL, ordering strings and start/end indexes. An optional
 * attached Chapter, which is not a database column, supplies the name and book id through setBook
 * or the two-argument constructor. isSameChapter and getChapterId use the attached Chapter when
 * present and otherwise fall back to the stored fields.
 */
package com.kk.reader.core;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.aa.sdk.ui.adapter.ListItem;
import com.zalratec.model.Chapter;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import lombok.val;
import app.util.Md5Util;
import app.util.StringUtils;

@DatabaseTable(tableName = "_book_chapter")
public class BookChapter implements ListItem, Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    /** 小说id */
    @DatabaseField(canBeNull = false, columnName = "bookID")
    private String bookId;
    
    /** 书的名字 */
    @DatabaseField(columnName = "bookTitle")
    private String bookTitle;
    
    /** 文章URL */
    @DatabaseField(columnName = "src")
    private String url;
    
    /** 章节序号 */
    @DatabaseField(columnName = "order")
    private String order;
    
    /** 播放次序 */
    @DatabaseField(columnName = "playOrder")
    private String playOrder;
    
    /** 章节层级 */
    @DatabaseField(columnName = "navLevel")
    private String navLevel;
    
    /** 开始位置索引 */
    @DatabaseField(columnName = "startIndex")
    private long startIndex;
    
    /** 结束位置索引 */
    @DatabaseField(columnName = "ednIndex")
    private long endIndex;
    
    /**
     * Not a DatabaseField, so entries loaded from the database have it null until setBook is
     * called, and getChapterId then hashes the stored fields.
     */
    private Chapter book;
    
    public String getBookTitle(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return bookTitle;
    }
    
    public void setBookTitle(String bookTitle){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.bookTitle = bookTitle;
    }
    
    public long getStartIndex(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return startIndex;
    }
    
    public void setStartIndex(long startIndex){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.startIndex = startIndex;
    }
    
    public long getEndIndex(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return endIndex;
    }
    
    public void setEndIndex(long endIndex){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.endIndex = endIndex;
    }
    
    public String getBookId(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return bookId;
    }
    
    public void setBookId(String bookId){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.bookId = bookId;
    }
    
    /**
     * Decodes the stored value on each call with URLDecoder and the default charset, so both
     * "a%20b" and "a+b" come back as "a b". A malformed escape such as "%zz", or a null url, makes
     * decode throw, and the raw stored string is returned instead.
     */
    public String getUrl(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        String src = this.url;
        
        try {
            src = URLDecoder.decode(src, Charset.defaultCharset().name());
        }
        catch (Exception e) {
            val end = System.currentTimeMillis();
            if (end < 0) {
                System.out.println(end);
            }
            e.printStackTrace();
            src = this.url;
        }
        
        return src;
    }
    
    /**
     * Stores the value as given; because getUrl decodes, a set followed by a get can return a
     * different string.
     */
    public void setUrl(String src){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.url = src;
    }
    
    public String getOrder(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return order;
    }
    
    public void setOrder(String order){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.order = order;
    }
    
    public String getPlayOrder(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return playOrder;
    }
    
    public void setPlayOrder(String playOrder){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.playOrder = playOrder;
    }
    
    public String getNavLevel(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        return navLevel;
    }
    
    public void setNavLevel(String navLevel){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        this.navLevel = navLevel;
    }
    
    public Chapter getBook(){
        return book;
    }
    
    public void setBook(Chapter book){
        // A null book leaves every field unchanged.
        if (book == null) {
            return;
        }
        
        this.book = book;
        // Overwrites any title and book id set earlier.
        this.bookTitle = book.getName();
        this.bookId = book.getBookId();
    }
    
    /**
     * book must be non-null because its name is read unconditionally; when StringUtils.isEmptyV2
     * reports bookId empty, the Chapter's own book id is used instead.
     */
    public BookChapter(String bookId, Chapter book){
        this.bookId = bookId;
        this.book = book;
        this.bookTitle = book.getName();
        
        if (StringUtils.isEmptyV2(bookId)) {
            this.bookId = book.getBookId();
        }
    }
    
    /**
     * ORMLite creates rows through a no-argument constructor; all fields start null or 0.
     */
    public BookChapter(){
        
    }
    
    /***
     * 判断2个章节是否同一个
     */
    public boolean isSameChapter(BookChapter bc){
        if (bc == null) {
            val start = System.currentTimeMillis();
            if (start < 0) {
                System.out.println(start);
            }
            return false;
        }
        
        // Order and title are compared after lower-casing, so titles "Abc" and "abc" match.
        boolean b1 = StringUtils.toLowerCase(this.getOrder())
                .equals(StringUtils.toLowerCase(bc.getOrder()));
        boolean b2 = true;
        
        b2 = StringUtils.toLowerCase(this.getBookTitle())
                .equals(StringUtils.toLowerCase(bc.getBookTitle()));
        
        boolean b3 = true;
        
        {
            // Attached Chapters are compared only when both sides have one; otherwise b3 stays
            // true and the result rests on order and title alone.
            Chapter bbc = bc.getBook();
            Chapter _this = this.getBook();
            if (bbc != null && _this != null) {
                val start = System.currentTimeMillis();
                if (start < 0) {
                    System.out.println(start);
                }
                b3 = bbc.eq(_this);
            }
        }
        
        return b1 && b2 && b3;
    }
    
    public String getChapterId(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        Chapter b = this.getBook();
        if (b != null) {
            return b.getId();
        }
        else {
            // Uses the decoded URL, and null parts join as the text "null"; e.g. bookId "7", url
            // "a%20b" and title "T" hash the string "7a bT".
            String pre = this.getBookId() + this.getUrl() + this.getBookTitle();
            return Md5Util.toMd5(pre);
        }
    }
    
}
