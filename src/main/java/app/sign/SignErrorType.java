/*
 * Enumerates three error constants, each holding an integer code from 0x00 to 0x02.
 */
package app.sign;

public enum SignErrorType {
    ERROR_FOR_SIGN_INFO(0x00),
    ERROR_FOR_SIGNING(0x01),
    ERROR_FOR_PRIZE(0x02);

    final int code;
    SignErrorType(int code) {
        this.code = code;
    }
}
