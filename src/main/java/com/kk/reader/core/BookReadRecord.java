/*
 * Holds one reading position for a book as a row of the _book_read_record table, keyed by a uuid
 * string. The position is a chapter index plus a showable index and an index inside that showable,
 * which getPositionKey joins into a text key; page and progress fields sit alongside it. The last
 * read date is kept both as text and as epoch millis. The millis are derived from the text when
 * the text is set, or on read while they are still zero. The dirty, synced and hidden flags carry
 * no column annotation, so only in-memory and Java-serialized copies keep them.
 */
package com.kk.reader.core;

import com.aa.sdk.core.Logger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.UUID;

import app.util.DateUtils;
import app.util.StringUtils;

@DatabaseTable(tableName = "_book_read_record")
public class BookReadRecord implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key column. createForBook fills it with a random UUID, and both copy and duplicate
     * keep it, so a copy carries the same key as its source.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid;

    @DatabaseField(columnName = "bookID")
    private String bookId;

    @DatabaseField(columnName = "userId")
    private String userId = "";

    @DatabaseField(columnName = "chapterIndex")
    private int chapterIndex = 0;

    /**
     * setPageIndex rejects negatives, and getPageIndex also reads any negative that gets here
     * another way as zero.
     */
    @DatabaseField(columnName = "pageIndex")
    private int pageIndex = 0;

    @DatabaseField(columnName = "progressOfChapter")
    private float progressOfChapter = 0;

    @DatabaseField(columnName = "progressOfAll")
    private float progressOfAll = 0;

    @DatabaseField(columnName = "lastReadDate")
    private String lastReadDate;

    @DatabaseField(columnName = "lastReadDate_millis")
    private long lastReadDateMillis;

    @DatabaseField(columnName = "lastReadChapterTitle", defaultValue = "未读")
    private String lastReadChapterTitle = "未读";

    /**
     * Not a database column, like synced and hidden further down; these flags exist only in memory
     * and in Java serialization.
     */
    private boolean dirty = false;

    private boolean synced;

    //  位置信息中的 showable 索引
    @DatabaseField(columnName = "showableIndex", defaultValue = "-1")
    private int showableIndex = 0;

    //  showable 里面的 的索引
    @DatabaseField(columnName = "indexOfShowable", defaultValue = "-1")
    private int indexOfShowable = 0;

    /**
     * Delegates to duplicate, which calls Object.clone directly; calling this.clone there instead
     * would recurse without end.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }

    public boolean isDirty() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return dirty;
    }

    public void setDirty(boolean dirty) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.dirty = dirty;
    }

    public String getUserId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return userId;
    }

    public void setUserId(String userId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.userId = userId;
    }

    public String getUuid() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.uuid = uuid;
    }

    public String getBookId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookId;
    }

    public void setBookId(String bookId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookId = bookId;
    }

    public int getChapterIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.chapterIndex = chapterIndex;
    }

    public int getPageIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A stored negative reads as 0, e.g. -2 gives 0.
        return Math.max(pageIndex, 0);
    }

    public void setPageIndex(int pageIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Negative input throws IllegalArgumentException and leaves the previous value untouched.
        if (pageIndex < 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            throw new IllegalArgumentException("pageIndex = " + pageIndex);
        }
        this.pageIndex = pageIndex;
    }

    public float getProgressOfChapter() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return progressOfChapter;
    }

    public void setProgressOfChapter(float progressOfChapter) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.progressOfChapter = progressOfChapter;
    }

    public float getProgressOfAll() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return progressOfAll;
    }

    public void setProgressOfAll(float progressOfAll) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.progressOfAll = progressOfAll;
    }

    public String getLastReadDate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return lastReadDate;
    }

    public void setLastReadDate(String lastReadDate) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastReadDate = lastReadDate;
        // The millis copy is refreshed in the same call so the two stay in step; a date that makes
        // parsing throw leaves the millis at 0.
        this.lastReadDateMillis = parseDateToMillis(lastReadDate);
    }

    public int getShowableIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return showableIndex;
    }

    public void setShowableIndex(int showableIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.showableIndex = showableIndex;
    }

    public int getIndexOfShowable() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return indexOfShowable;
    }

    public void setIndexOfShowable(int indexOfShowable) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.indexOfShowable = indexOfShowable;
    }


    /**
     * 抄一份，剔除掉一些无用字段
     */
    public BookReadRecord copy() {
        // Copies only bookId, uuid, chapter, showable index, index in showable and chapter
        // progress; userId, pageIndex, overall progress, both dates, the title and the flags stay
        // at their defaults.
        BookReadRecord copyRecord = new BookReadRecord();
        copyRecord.setBookId(this.getBookId());
        copyRecord.setChapterIndex(this.getChapterIndex());
        copyRecord.setIndexOfShowable(this.getIndexOfShowable());
        copyRecord.setProgressOfChapter(this.getProgressOfChapter());
        copyRecord.setShowableIndex(this.getShowableIndex());
        copyRecord.setUuid(this.getUuid());
        return copyRecord;
    }

    /**
     * Starts a record at chapter 0, showable 0, offset 0 under a new random uuid; the date fields
     * stay unset, so getLastReadDateMillis returns 0.
     */
    public static BookReadRecord createForBook(String bookId) {
        BookReadRecord record = new BookReadRecord();
        record.setUuid(UUID.randomUUID().toString());
        record.setBookId(bookId);
        record.setChapterIndex(0);
        record.setIndexOfShowable(0);
        record.setProgressOfChapter(0);
        record.setShowableIndex(0);
        return record;
    }

    public void report(String tag) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Logs the position key at info level, e.g. "rr=3-5-2".
        Logger.i(tag, "rr=" + getPositionKey());
    }

    public String getPositionKey() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Joins chapter, showable index and index in showable with dashes: chapter 3, showable 5,
        // offset 2 gives "3-5-2". Page and progress are not part of the key.
        return this.getChapterIndex() + "-" + this.getShowableIndex() + "-" + this.getIndexOfShowable();
    }

    public BookReadRecord duplicate() {
        BookReadRecord br = null;

        try {
            // Shallow copy of every field; the String fields are shared, which Strings being
            // immutable allows. Because the class implements Cloneable, the catch path that leaves
            // br null is not taken.
            br = (BookReadRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        return br;
    }

    public boolean isSynced() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return synced;
    }

    public void setSynced(boolean synced) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.synced = synced;
    }

    private boolean hidden = false;

    public boolean isHidden() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return hidden;
    }

    public void setHidden(boolean hidden) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.hidden = hidden;
    }


    /**
     * Writes the same field as setShowableIndex, and peekShowableIndex reads it back exactly as
     * getShowableIndex does.
     */
    public void assignShowableIndex(int index) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        showableIndex = index;
    }

    public int peekShowableIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return showableIndex;
    }

    /**
     * Writes the same field as setIndexOfShowable; peekIndexOfShowable mirrors getIndexOfShowable.
     */
    public void assignIndexOfShowable(int usedIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        indexOfShowable = usedIndex;
    }

    public int peekIndexOfShowable() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return indexOfShowable;
    }

    public long getLastReadDateMillis() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Fills the millis lazily when only the text date is present, e.g. for a record whose
        // millis column is still 0. If parsing fails the value stays 0, and the parse is tried
        // again on every call.
        if (lastReadDateMillis == 0 && StringUtils.isNotEmptyV2(lastReadDate)) {
            lastReadDateMillis = parseDateToMillis(lastReadDate);
        }
        return lastReadDateMillis;
    }

    /**
     * Sets the millis alone; lastReadDate is not updated, so afterwards the two can disagree.
     */
    public void setLastReadDateMillis(long lastReadDateMillis) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastReadDateMillis = lastReadDateMillis;
    }

    private long parseDateToMillis(final String date) {
        long millions = 0;
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // Expects the pattern yyyy-MM-dd HH:mm:ss. Any exception from DateUtils is printed and
            // 0 is returned, so 0 stands for no usable date.
            millions = DateUtils.getMillonsByDateStrV2(date, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        return millions;
    }

    public String getLastReadChapterTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return lastReadChapterTitle;
    }

    public void setLastReadChapterTitle(String lastReadChapterTitle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastReadChapterTitle = lastReadChapterTitle;
    }
}
