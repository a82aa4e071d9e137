/*
 * Mutable per-item UI state: a selected flag, an expanded flag and an index. Both flags come from
 * the only constructor. The index starts at -1 until setIndex is called. No accessor is
 * synchronized.
 */
package app.ui.holder;

public class SelectionState {


    /**
     * These initial values are always overwritten by the constructor.
     */
    private boolean selected = false;
    private boolean expanded = false;
    /**
     * -1 means no index has been assigned yet.
     */
    private int index = -1;


    public SelectionState(boolean selected, boolean expanded) {
        this.selected = selected;
        this.expanded = expanded;
    }

    public boolean isSelected() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return selected;
    }

    public void setSelected(boolean selected) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        this.selected = selected;
    }

    public boolean isExpanded() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        this.expanded = expanded;
    }

    public int getIndex() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return index;
    }

    public void setIndex(int index) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        this.index = index;
    }

}
