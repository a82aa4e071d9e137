package app.exception;

/**
 * None of these constructors takes an ExceptionCode; the code stays CODE_NORMAL until setCode is
 * called.
 */
public class ServiceException extends CodedException {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an instance. Default exception code is
     * ExceptionCode.CODE_NORMAL.
     */
    public ServiceException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message and cause
     * exception.
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an instance with the specified detail message.
     */
    public ServiceException(String message) {
        super(message);
    }

    /**
     * Constructs an instance with the specified cause exception.
     */
    public ServiceException(Throwable cause) {
        super(cause);
    }
}
