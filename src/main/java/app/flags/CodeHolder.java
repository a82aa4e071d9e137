package app.flags;

/**
 * Interface used to hold a code of some object.
 */
public interface CodeHolder {
    /**
     * SortType and FeedType implement this to expose their private integer code.
     */
    int getCode();
}
