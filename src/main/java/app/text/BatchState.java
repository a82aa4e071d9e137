/*
 * Holds one private int field and a private reset method with an empty body.
 */
package app.text;

public class BatchState {
  private int value;

  private void reset() {
  }
}
