package app.text;

public class TextHolder13 {
    /**
     * Starts at zero, because no constructor or initializer sets it.
     */
    private int count;

    private void reset() {}
}
