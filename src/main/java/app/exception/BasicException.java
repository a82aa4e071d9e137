package app.exception;

/**
 * Basic exception without nested exception.
 */
public class BasicException extends Exception {
    /**
     * Constructs an instance with the specified detail message.
     */
    public BasicException(String message) {
        // Carries only a message; none of these constructors attaches a cause.
        super(message);
    }

    /**
     * Constructs an instance with no detail message.
     */
    public BasicException() {
        super();
    }
}
