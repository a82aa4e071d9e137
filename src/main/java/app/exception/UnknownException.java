/*
 * Checked exception with only the implicit no-argument constructor, so it has no message.
 */
package app.exception;

public class UnknownException extends Exception {
	
}
