package app.text;

public class BellDrumTowerInfo18 {
    /**
     * Defaults to zero, since the field has no initializer.
     */
    private int value;


    private void reset() {}

}
