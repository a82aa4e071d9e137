package app.exception;

/**
 * Plain exception, without pre-defined exception code.
 */
public class PlainException extends Exception {
    public PlainException(String message) {
        super(message);
    }

    /**
     * The no-argument form leaves the message null, the same as calling super().
     */
    public PlainException() {

    }
}
