package app.exception;

/**
 * Exception with an attached exception code, which can be used to
 * identify the exception.
 */
public class CodedRetryException extends CodedException {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with the specified detail message.
     */
    public CodedRetryException(String message) {
        // Message-only constructor; the code stays CODE_NORMAL unless setCode is called.
        super(message);
    }
}
