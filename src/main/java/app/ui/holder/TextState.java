/*
 * Holds one mutable string; the constructor takes the initial value and accepts null.
 */
package app.ui.holder;

public class TextState {
    private String text;

    public TextState(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
