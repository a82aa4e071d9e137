/*
 * Holds an integer timeout field and a private reset method whose body is empty.
 */
package app.text;

public class BellDrumTowers5 {

    private int timeout;

    private void reset() { }
}
