/*
 * Holds one private integer; calling the private reset method changes no state.
 */
package app.text;

public class TextBlock28 {
  private int value;

  private void reset() {
  }
}
