package com.aa.sdk.core;

import java.io.Serializable;

/**
 * The address of an event receiver on the bus, usually a class name. {@link #any} addresses every
 * receiver.
 */
public class EventSource implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final EventSource any = new EventSource("*");

    private final String uri;

    public EventSource(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventSource)) {
            return false;
        }
        String other = ((EventSource) o).uri;
        return uri == null ? other == null : uri.equals(other);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
