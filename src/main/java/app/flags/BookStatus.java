/*
 * Book states, each with a public int code. WholeBook uses 0, Writing and Completed use 101 and
 * 102, and Unknown uses -1.
 */
package app.flags;

/**
 * 书的状态
 */
public enum BookStatus {
    /**
     * 全本
     */
    WholeBook(0),
    /**
     * 连载中
     */
    Writing(101),
    /**
     * 完本
     */
    Completed(102),
    /**
     * 未知
     */
    Unknown(-1);
    public final int code;

    BookStatus(int c) {
        this.code = c;
    }
}
