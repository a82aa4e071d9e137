package app.exception;

/**
 * Exception with an attached exception code, which can be used to
 * identify the exception.
 */
public class CodedDownloadException extends CodedException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance with the specified detail message.
     */
    public CodedDownloadException(String message) {
        // Message-only constructor; the code stays CODE_NORMAL unless setCode is called.
        super(message);
    }
}
