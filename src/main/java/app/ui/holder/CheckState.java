/*
 * Mutable pair of a checked flag and a position. The no-argument constructor leaves checked false
 * and position 1.
 */
package app.ui.holder;

public class CheckState {

    public CheckState() {

    }

    public CheckState(boolean checked, int position) {
        this.checked = checked;
        this.position = position;
    }

    private boolean checked;

    private int     position = 1;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
