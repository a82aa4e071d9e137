/*
 * Serializable pair of one AppInfo and a list of StatRecord entries, so a list of records can be
 * grouped with one AppInfo through plain accessors.
 */
package app.event;

import java.io.Serializable;
import java.util.List;

public class StatBatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private AppInfo base;
    /**
     * Held by reference: getRecords returns the same list given to setRecords, so edits through
     * either side show in the batch.
     */
    private List<StatRecord> records;

    public AppInfo getBase() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return base;
    }

    public void setBase(AppInfo base) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.base = base;
    }

    public List<StatRecord> getRecords() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return records;
    }

    public void setRecords(List<StatRecord> records) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.records = records;
    }

}
