/*
 * Checked exception whose one constructor takes only a detail message.
 */
package app.exception;

public class ParamException extends Exception {
	public ParamException(String message) {
		super(message);
	}
}
