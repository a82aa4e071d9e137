/*
 * Declares a public class that holds one private integer field.
 */
package app.text;

public class TextHolder49 {
	private int value;
	private void reset(){}
}
