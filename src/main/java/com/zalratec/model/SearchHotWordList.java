/*
 * Serializable wrapper for a list of SearchHotWord entries.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class SearchHotWordList implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * This field is null until set, so callers must check it before iterating.
     */
    private List<SearchHotWord> searchHotWords;

    public List<SearchHotWord> getSearchHotWords() {
        return searchHotWords;
    }

    public void setSearchHotWords(List<SearchHotWord> searchHotWords) {
        this.searchHotWords = searchHotWords;
    }

}
