package app.exception;

/**
 * Exception that can be constructed with a cause.
 */
public class ChainedException extends Exception {
    /**
     * Constructs an instance with no detail message.
     */
    public ChainedException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message.
     */
    public ChainedException(String message) {
        super(message);
    }

    /**
     * Constructs an instance with the specified cause exception.
     */
    public ChainedException(Throwable cause) {
        // Following Throwable, a non-null cause becomes getCause() and its toString() becomes the
        // message.
        super(cause);
    }

    /**
     * Constructs an instance with the specified detail message and cause
     * exception.
     */
    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
