/*
 * Holds a private int counter, which Java starts at zero, beside an empty private reset method.
 */
package app.text;

public class TextHolder182 {

    private int counter;

    private void reset() {
    }

}
