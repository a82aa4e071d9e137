/*
 * Serializable tag with a string id, a name, an optional parent category of the same type and an
 * item type. It turns these into a parameter map for upload.
 */
package com.zalratec.model;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TagItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * The parent tag is nested as another TagItem and may be null.
     */
    private TagItem category;
    /**
     * The item type defaults to 0 when it is not set.
     */
    private int itemType = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TagItem getCategory() {
        return category;
    }

    public void setCategory(TagItem category) {
        this.category = category;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Always puts name under "title". It adds the id only when non-empty and the category as the
     * TagItem object itself, not its name. For example, name "Sci-Fi" with id "" and no category
     * gives {title=Sci-Fi}.
     */
    public Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("title", name);
        if (StringUtils.isNotEmptyV2(id)) {
            params.put("id", id);
        }
        if (category != null) {
            params.put("category", category);
        }
        return params;
    }
}
