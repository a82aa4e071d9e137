/*
 * Describes one book bag offer: an index, a list of cover strings, an id, a start and end time, a
 * title and intro, a book count and two coin amounts. It is a plain serializable record in which
 * every setter stores its argument as is and every getter returns the stored value. No constructor
 * is declared, so numeric fields start at 0 and references at null.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class BookBagInfo implements Serializable {
    /**
     * Kept at 1 so previously serialized instances still read back after field changes; added
     * fields come back as 0 or null.
     */
    private static final long serialVersionUID = 1L;
    private int bagIndex;
    /**
     * Stored by reference; setCovers does not copy, so the caller and this object share one list.
     */
    private List<String> covers;
    private String id;
    /**
     * startTime and endTime are plain longs with no check that one precedes the other; any code
     * relying on an ordered range must enforce it where the values are set.
     */
    private long startTime;
    private long endTime;
    private String title;
    private String intro;
    /**
     * bookCount is independent of covers, so the number of covers and bookCount can differ.
     */
    private int bookCount;
    /**
     * originalCoin and currentCoin are stored separately; nothing here derives one from the other
     * or keeps currentCoin at or below originalCoin, so a reduction such as 100 down to 80 exists
     * only if the caller sets both values.
     */
    private int originalCoin;
    private int currentCoin;

    public int getBagIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bagIndex;
    }

    public void setBagIndex(int bagIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bagIndex = bagIndex;
    }

    /**
     * Static accessor for the fixed serialization id; it returns 1 and reads no instance state.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public List<String> getCovers() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return covers;
    }

    public void setCovers(List<String> covers) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.covers = covers;
    }

    public String getId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public long getStartTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return startTime;
    }

    public void setStartTime(long startTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.startTime = startTime;
    }

    public long getEndTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return endTime;
    }

    public void setEndTime(long endTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.endTime = endTime;
    }

    public String getTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.title = title;
    }

    public String getIntro() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return intro;
    }

    public void setIntro(String intro) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.intro = intro;
    }

    public int getBookCount() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookCount = bookCount;
    }

    public int getOriginalCoin() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return originalCoin;
    }

    public void setOriginalCoin(int originalCoin) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.originalCoin = originalCoin;
    }

    public int getCurrentCoin() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return currentCoin;
    }

    public void setCurrentCoin(int currentCoin) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.currentCoin = currentCoin;
    }
}
