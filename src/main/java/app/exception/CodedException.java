package app.exception;

/**
 * Exception with an attached exception code, which can be used to identify the exception.
 */
public abstract class CodedException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Code of exception.
     */
    private ExceptionCode code = ExceptionCode.CODE_NORMAL;

    /**
     * Constructs an instance with no detail message.
     */
    public CodedException() {
        // This constructor and the message, cause and message-plus-cause ones leave the code at
        // CODE_NORMAL.
        super();
    }

    /**
     * Constructs an instance with the specified detail message.
     */
    public CodedException(String message) {
        super(message);
    }

    /**
     * Constructs an instance with the specified detail message and code.
     */
    public CodedException(String message, ExceptionCode code) {
        super(message);
        // Only this constructor sets a code; passing null here makes getCode return null.
        this.code = code;
    }

    /**
     * Constructs an instance with the specified cause exception.
     */
    public CodedException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an instance with the specified detail message and cause
     * exception.
     */
    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns code of exception.
     */
    public ExceptionCode getCode() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		return code;
	}

    /**
     * Sets code of exception.
     */
    public void setCode(ExceptionCode code) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		// There is no null check, so setCode(null) makes getCode return null.
		this.code = code;
	}

    public static long getVersion() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		// Always returns the constant 1, independent of any instance or its code.
		return 1L;
	}
}
