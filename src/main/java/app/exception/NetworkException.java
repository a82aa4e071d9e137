/*
 * Checked exception whose one constructor takes only a detail message.
 */
package app.exception;

public class NetworkException extends Exception {
	public NetworkException(String message) {
		super(message);
	}
}
