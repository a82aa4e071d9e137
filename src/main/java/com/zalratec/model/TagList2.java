/*
 * Wraps a list of Tag objects so it can be serialized as one object; the list may be given at
 * construction or set later.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 管理tag
 *
 */
public class TagList2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Tag> tags;
    
    public TagList2() {
    }
    
    public TagList2(List<Tag> tags) {
        this.tags = tags;
    }
    
    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

}
