package app.exception;

/**
 * Thrown when the user's coins don't cover a chapter's price.
 */
public class CoinTooLittleException extends Exception {

    public CoinTooLittleException(String message) {
        super(message);
    }
}
