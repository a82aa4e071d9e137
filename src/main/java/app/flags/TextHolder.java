/*
 * Mutable holder for one String text. The no-argument constructor leaves text null until setText
 * is called; otherwise the value is kept exactly as passed.
 */
package app.flags;

/**
 * Holds a text
 */
public class TextHolder {
    private String text;

    public TextHolder(){

    }

    public TextHolder(String text){
        this.text = text;
    }

    public String getText() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return text;
    }

    public void setText(String text) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.text = text;
    }
}
