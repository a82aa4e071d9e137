/*
 * Mutable holder for a single name string, set by the constructor or the setter; it is null until
 * assigned.
 */
package com.zalratec.model;

public class NamedItem {
    private String name;

    public NamedItem() {

    }

    public NamedItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
