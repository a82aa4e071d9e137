/*
 * Filter values, each with a public int code; all uses -1.
 */
package app.flags;

public enum BookListFilter {
    all(-1),
    hot(0),
    favourited(1),
    /**
     * Declared before exceptional yet holds 3, so ordinal and code differ.
     */
    create(3),
    exceptional(2),
    favouritedNum(4);

    public final int code;

    BookListFilter(int c) {
        this.code = c;
    }
}
