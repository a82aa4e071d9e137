/*
 * Serializable container for two lists of string-keyed maps and one map of extra string values,
 * all exposed through plain getters and setters.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EpubBook implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty map, so getExtraMap returns a non-null map until setExtraMap replaces it,
     * possibly with null.
     */
    private HashMap<String, String> extraMap = new HashMap<>();
    /**
     * Both lists stay null until their setters are called, so callers must check before iterating.
     */
    private ArrayList<HashMap<String, String>> spineCharpterList = null;
    private ArrayList<HashMap<String, String>> bookChapter = null;

    public ArrayList<HashMap<String, String>> getSpineCharpterList() {
        return spineCharpterList;
    }

    public void setSpineCharpterList(ArrayList<HashMap<String, String>> spineCharpterList) {
        this.spineCharpterList = spineCharpterList;
    }

    public ArrayList<HashMap<String, String>> getBookChapter() {
        return bookChapter;
    }

    public void setBookChapter(ArrayList<HashMap<String, String>> bookChapter) {
        this.bookChapter = bookChapter;
    }

    public HashMap<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(HashMap<String, String> extraMap) {
        this.extraMap = extraMap;
    }
}
