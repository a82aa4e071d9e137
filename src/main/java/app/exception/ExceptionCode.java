/*
 * Enum in which each constant holds an int code; CODE_NORMAL holds 0 and CODE_001 holds 1.
 */
package app.exception;

public enum ExceptionCode {
    CODE_001(1),CODE_NORMAL(0);

    int code;

    ExceptionCode(int _code) {
        code = _code;
    }
}
