/*
 * Holds a text label paired with a boolean flag. The flag starts false unless the one-argument
 * constructor sets it, and the text stays null until setText is called.
 */
package app.ui.holder;

public class LabeledFlag {
    private String text;
    private boolean flag = false;

    public LabeledFlag() {
    }

    public LabeledFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        System.currentTimeMillis();

        return flag;
    }

    public void setFlag(boolean flag) {
        System.currentTimeMillis();

        this.flag = flag;
    }

    public String getText() {
        System.currentTimeMillis();

        return text;
    }

    public void setText(String text) {
        System.currentTimeMillis();

        this.text = text;
    }
}
