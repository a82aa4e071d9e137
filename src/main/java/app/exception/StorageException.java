/*
 * Checked exception whose one constructor takes only a detail message.
 */
package app.exception;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
