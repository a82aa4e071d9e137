/*
 * Serializable pair of a string id and a string name with plain accessors. Both fields start null,
 * and the setters store any value, null included.
 */
package com.zalratec.model;

import java.io.Serializable;

public class BookTag2 implements Serializable {
    /**
     * Fixed at 1. Changing it makes instances serialized with the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    private String id;
    private String name;

    public String getId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.name = name;
    }
}
