/*
 * Defines a class holding one private integer count and a private reset method.
 */
package app.text;

public class BellDrumTowers9 {

    /**
     * Starts at zero, the default for an int field.
     */
    private int count;
    private void reset() {
        // Does nothing.
    }

}
