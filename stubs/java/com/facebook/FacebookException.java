// Stand-in for the Facebook SDK (not the vendor's SDK): the error a refused sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
