/*
 * Records a cell position as a tab index plus a row and column index, with getters, setters and
 * two constructors. toStr builds a text key from the row and column alone.
 */
package com.zalratec.model;

import java.io.Serializable;

public class TabPosition implements Serializable {
    private static final long serialVersionUID = 1L;
    private int tabIndex;
    private int rowIndex;
    private int columnIndex;

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public int getRowIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.columnIndex = columnIndex;
    }

    /**
     * Leaves all three indexes at 0.
     */
    public TabPosition() {

    }

    public int getTabIndex() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.tabIndex = tabIndex;
    }

    /**
     * Arguments are stored as given; negative or out-of-range indexes are not rejected.
     */
    public TabPosition(int tabIndex, int rowIndex, int columnIndex) {
        this.tabIndex = tabIndex;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public String toStr() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // tabIndex is left out, so the same cell in two different tabs yields the same key; row 2
        // and column 5 give "2_5", and row -1 with column 3 gives "-1_3".
        return rowIndex + "_" + columnIndex;
    }
}
