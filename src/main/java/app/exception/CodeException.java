package app.exception;

/**
 * Exception with an attached numeric exception code, which can be used to
 * identify the exception.
 */
public class CodeException extends Exception {
    /**
     * Code of exception.
     */
    private int code = 0;

    /**
     * Constructs an instance with no detail message.
     */
    public CodeException() {
        super();
    }

    /**
     * Constructs an instance with the specified detail message and code.
     */
    public CodeException(String message, int code) {
        super(message);
        // Only this constructor sets the code; the others keep 0 until setCode is called.
        this.code = code;
    }

    /**
     * Constructs an instance with the specified cause exception.
     */
    public CodeException(Throwable cause) {
        // Following Throwable, a non-null cause's toString() becomes the message, and the code
        // stays 0.
        super(cause);
    }

    /**
     * Constructs an instance with the specified detail message and cause
     * exception.
     */
    public CodeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns code of exception.
     */
    public int getCode() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		return code;
	}

    /**
     * Sets code of exception.
     */
    public void setCode(int code) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
		this.code = code;
	}
}
