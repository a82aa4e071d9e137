/*
 * Lists two upload modes, upload_any and upload_max; the enum itself attaches no behavior or value
 * to either.
 */
package app.stats;

public enum UploadType {
	upload_any,upload_max,
}
