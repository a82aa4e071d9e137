package com.aa.sdk.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A message on the event bus: a target address, a code ({@code what}), an optional payload and
 * optional string extras.
 */
public class AppEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private EventSource from;
    private EventSource target;
    private int what;
    private Object data;
    private Map<String, String> extra;

    /** An event for the target; its code is set with {@link #setWhat(int)}. */
    public AppEvent(EventSource target) {
        this.target = target;
    }

    public AppEvent(EventSource target, int what) {
        this.target = target;
        this.what = what;
    }

    public AppEvent(EventSource from, EventSource target) {
        this.from = from;
        this.target = target;
    }

    public EventSource getFrom() {
        return from;
    }

    public EventSource getTarget() {
        return target;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }
}
