/*
 * Named HTTP status codes that the download task checks responses against.
 */
package app.tasks;

public class HttpStatus {
	public static final int SC_OK = 200;
	public static final int SC_PARTIAL_CONTENT = 206;
	public static final int SC_REQUESTED_RANGE_NOT_SATISFIABLE = 416;
}
