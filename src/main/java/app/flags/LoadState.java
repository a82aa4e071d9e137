/*
 * Four-state enum without codes, identified by name or ordinal.
 */
package app.flags;

public enum  LoadState {
    IDLE,LOADING,SUC,FAIL
}
