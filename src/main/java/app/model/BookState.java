/*
 * Carries per-book state as a plain serializable bean: an id string, an int tag type that starts
 * at -1 rather than 0, an int bean count, a closed flag and an expire string. Each getter and
 * setter reads or writes one field with no validation. Whatever a caller passes, including null
 * strings or any int, is kept exactly as given.
 */
package app.model;

import java.io.Serializable;

public class BookState implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookId;   //book id
    /**
     * Starts at -1 instead of Java's default 0, so a freshly built object can be told apart from
     * one whose tag type was explicitly set to 0.
     */
    private int bigTagType = -1;

    public int getBigTagType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bigTagType;
    }

    public void setBigTagType(int bigTagType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bigTagType = bigTagType;
    }

    /**
     * Begins at 0 and has no range check, so negative or very large counts are stored unchanged.
     */
    private int bean;
    /**
     * Exposed as the bean property close, because the accessors are isClose and setClose; tools
     * that work by property see close, while tools that work by field see isClose.
     */
    private boolean isClose;
    /**
     * Held as an unparsed string; nothing here checks its format or compares it with the current
     * time.
     */
    private String expire;

    public String getExpire() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return expire;
    }

    public void setExpire(String expire) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.expire = expire;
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

    public int getBean() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bean;
    }

    public void setBean(int bean) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bean = bean;
    }

    public boolean isClose() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return isClose;
    }

    public void setClose(boolean aClose) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        isClose = aClose;
    }
}
