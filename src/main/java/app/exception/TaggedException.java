/*
 * Checked exception that pairs a tag with either a wrapped exception or a text reason. Optional
 * string extras can be attached. Each constructor fills a different subset of the fields, so
 * exactly one of reason and detail starts non-null. The setters change only these fields and never
 * the Throwable's message or cause.
 */
package app.exception;

import java.util.Map;

public class TaggedException extends Exception {
    private String tag;
    private Exception reason;
    private String detail = null;

    private Map<String, String> extras = null;

    /**
     * super(reason) makes reason the cause, and the message becomes reason.toString(). A null
     * reason leaves both cause and message null, and detail stays null.
     */
    public TaggedException(String tag, Exception reason) {
        super(reason);
        this.tag = tag;
        this.reason = reason;
    }

    /**
     * The text becomes both the Throwable message and detail; reason and cause stay null.
     */
    public TaggedException(String tag, String reason) {
        super(reason);
        this.tag = tag;
        this.detail = reason;
    }

    public String getTag() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		// A null tag reads as an empty string, so getTag never returns null.
		return tag == null ? "" : tag;
	}

    public void setTag(String tag) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		this.tag = tag;
	}

    /**
     * Stays null until setExtras is called; callers must expect null.
     */
    public Map<String, String> getExtras() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		return extras;
	}

    public void setExtras(Map<String, String> extras) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		this.extras = extras;
	}

    public Exception getReason() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		return reason;
	}

    /**
     * Does not change getCause(), which keeps the value given to the constructor, so the two can
     * diverge.
     */
    public void setReason(Exception reason) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		this.reason = reason;
	}

    public String getDetail() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		return detail;
	}

    /**
     * Does not change getMessage(); after this call detail and the message can differ.
     */
    public void setDetail(String detail) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		this.detail = detail;
	}
	
}
