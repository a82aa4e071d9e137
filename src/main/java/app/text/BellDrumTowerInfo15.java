/*
 * Declares a class holding a single private integer count field.
 */
package app.text;

public class BellDrumTowerInfo15 {

    private int count;

    private void reset() {
    }
}
