/*
 * Holds an int version and a list of UserProfile2 entries, read and written through plain
 * accessors with no checks.
 */
package com.zalratec.model;

import java.util.List;

public class TtsListData {
    /**
     * Defaults to 0 when never set.
     */
    private int version;
    private List<UserProfile2> tts;

    public int getVersion() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.version;
    }

    public void setVersion(int version) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.version = version;
    }

    public List<UserProfile2> getTts() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.tts;
    }

    /**
     * Stores the caller's list reference directly, and the getter returns that same list. The
     * field is null until set.
     */
    public void setTts(List<UserProfile2> tts) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.tts = tts;
    }
}
