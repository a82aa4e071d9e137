package app.exception;

public class RequestException extends Exception {
    /**
     * Constructs an instance with no detail message.
     */
    public RequestException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message and cause exception.
     */
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an instance with the specified detail message.
     */
    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs an instance with the specified cause exception.
     */
    public RequestException(Throwable cause) {
        // Following Throwable, a non-null cause's toString() becomes the message.
        super(cause);
    }
}
