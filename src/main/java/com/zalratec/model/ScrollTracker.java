/*
 * Accumulates a float scroll offset and remembers the amount and first tag of the most recent
 * increment, so callers can ask whether that change was tagged "duan".
 */
package com.zalratec.model;

import app.util.StringUtils;

public class ScrollTracker {
    private float scrollOffset;
    private float lastValue;
    private String lastFrom;

    public float getSy() {
        return scrollOffset;
    }

    public void setSy(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void reset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * Only the first tag is kept, and with no tags lastFrom becomes "unknown". For example,
     * increment(12f, "duan") followed by increment(5f) adds 17 to the offset and leaves lastFrom
     * as "unknown".
     */
    public void increment(float value, String... tags) {
        if (tags != null && tags.length > 0) {
            lastFrom = tags[0];
        } else {
            lastFrom = "unknown";
        }
        lastValue = value;
        scrollOffset += value;
    }

    /**
     * False before any increment, because lastFrom is still null.
     */
    public boolean checkLastIsDuan() {
        return StringUtils.isNotEmptyV2(lastFrom) && "duan".equals(lastFrom);
    }

    public float getLastValue() {
        return lastValue;
    }

    /**
     * Changes only the offset; lastValue and lastFrom keep their values from the last increment.
     */
    public void decrement(float value) {
        scrollOffset -= value;
    }
}
