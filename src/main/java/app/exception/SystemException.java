package app.exception;

/**
 * System exception.
 */
public class SystemException extends Exception {
    /**
     * Fixed serial version id, which must change if the serialized form stops being compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with no detail message.
     */
    public SystemException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message and cause
     * exception.
     */
    public SystemException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an instance with the specified detail message.
     */
    public SystemException(String message) {
        super(message);
    }

    /**
     * Constructs an instance with the specified cause exception.
     */
    public SystemException(Throwable cause) {
        // Following Throwable, a non-null cause's toString() becomes the detail message.
        super(cause);
    }
}
