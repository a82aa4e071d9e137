package app.exception;

/**
 * A chapter download failed because it ran on the main thread; index is the chapter's position.
 */
public class MainThreadNetworkException extends Exception {

    private final int index;

    public MainThreadNetworkException(int index) {
        super("network on main thread, index=" + index);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
