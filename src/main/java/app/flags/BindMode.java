/*
 * Two-value enum with no attached code; values are identified only by name or ordinal.
 */
package app.flags;

public enum BindMode {
	bind,temp
}
