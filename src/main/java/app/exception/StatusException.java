/*
 * Checked exception that carries either an int status or a message and/or a cause.
 */
package app.exception;

public class StatusException extends Exception {
	
	/**
	 * Stays 0 unless the int constructor or setStatus sets it; the message and cause constructors
	 * leave it at 0.
	 */
	private int status;
	
	/**
	 * super() supplies no detail message, so getMessage() returns null for instances built only
	 * from a status.
	 */
	public StatusException(int status) {
		super();
		this.status = status;
	}
	
	public int getStatus() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return status;
	}
	public void setStatus(int status) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.status = status;
	}

	public StatusException(String detailMessage) {
		super(detailMessage);
	}
	public StatusException(String message, Throwable cause) {
        super(message, cause);
    }
	public StatusException(Throwable cause) {
        super(cause);
    }
}
