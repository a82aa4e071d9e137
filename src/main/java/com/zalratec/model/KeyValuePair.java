/*
 * Holds one name and one string value. The two-argument constructor sets both at once; the
 * no-argument constructor leaves both null until the setters run. Neither path checks for null,
 * and the serialization version is fixed at 1.
 */
package com.zalratec.model;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public KeyValuePair() {
    }

    /**
     * Static access to the version constant; it returns 1.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.name = name;
    }

    public String getValue() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return value;
    }

    public void setValue(String value) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.value = value;
    }
}
