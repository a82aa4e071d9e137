/*
 * Three-value enum without codes, identified by name or ordinal.
 */
package app.flags;

public enum ExistStatus {
    exists, unexists, unknow;
}
