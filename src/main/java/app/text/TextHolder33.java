package app.text;

public class TextHolder33 {
    /**
     * Starts at zero, since Java default-initializes int fields.
     */
    private int offset;

    private void reset() {}
}
