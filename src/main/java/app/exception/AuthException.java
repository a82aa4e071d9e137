/*
 * Checked exception whose one constructor takes only a detail message.
 */
package app.exception;

public class AuthException extends Exception {
	public AuthException(String message) {
		super(message);
	}
}
