/*
 * Carries one page of award claim records together with a flag telling whether this page is the
 * last, so a paging caller can stop asking for more once isEnd returns true.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class AwardPage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The setter stores the list reference it is given, so later changes the caller makes to that
     * list show through here.
     */
    private List<AwardRecord> awardRecords;//领取记录
    private boolean isEnd;//是否是最后一页

    public List<AwardRecord> getAwardRecords() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return awardRecords;
    }

    public void setAwardRecords(List<AwardRecord> awardRecords) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.awardRecords = awardRecords;
    }

    public boolean isEnd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return isEnd;
    }

    public void setEnd(boolean end) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        isEnd = end;
    }
}
