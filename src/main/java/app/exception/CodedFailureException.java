/*
 * Concrete CodedException whose one constructor always sets both message and ExceptionCode.
 */
package app.exception;

public class CodedFailureException extends CodedException {
	
	public CodedFailureException(String detailMessage, ExceptionCode code) {
		super(detailMessage, code);
	}
}
