/*
 * List kinds with public int codes; several of these codes are shared.
 */
package app.flags;

public enum BookListType {
    Hot(0),
    Favourited(1),
    Exceptional(2),
    New(3),
    /**
     * Collect shares 1 with Favourited, and Create shares 2 with Exceptional, so a code alone
     * cannot identify a constant.
     */
    Collect(1),
    Create(2),
    UnKnown(-1);

    public final int code;

    BookListType(int c) {
        this.code = c;
    }
}
