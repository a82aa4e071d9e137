package app.text;

public class TextHolder164 {
    /**
     * Starts at zero, the Java default for an int field.
     */
    private int count;

    private void reset() {}

}
