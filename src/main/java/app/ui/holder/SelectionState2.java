/*
 * Holds a mutable selected flag for a list item; VipRechargeHolder reads it to pick the row
 * background.
 */
package app.ui.holder;

public class SelectionState2 {

    /**
     * 记录当前项是否被选中
     */
    private boolean selected;


    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SelectionState2(boolean selected) {
        this.selected = selected;
    }
}
