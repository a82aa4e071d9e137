/*
 * Loading sources as a plain enum without codes, identified by name or ordinal.
 */
package app.flags;

public enum LoadMode {
	load_by_server,load_by_file,load_by_auto
}
