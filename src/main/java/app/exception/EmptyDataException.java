/*
 * Checked exception that can be built with or without a detail message.
 */
package app.exception;

public class EmptyDataException extends Exception {
    public EmptyDataException(){

    }

    public EmptyDataException(String message){
        super(message);
    }
}
