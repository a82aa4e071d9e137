/*
 * Holds whether one theme row is selected; ThemeItemHolder reads it to show its mark.
 */
package app.ui.holder;

public class ThemeState {
    private boolean selected;

    public ThemeState(boolean selected){
        this.selected = selected;
    }

    public boolean isSelected(){
        return selected;
    }

    public void setSelected(boolean sel){
        selected = sel;
    }
}
