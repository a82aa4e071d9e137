/*
 * Mutable flag used as a list item's state, recording whether that item's book has been added to
 * the shelf.
 */
package app.ui.holder;

public class AddShelfState {

    /** 是否已经添加到书架 */
    private boolean added;

    public AddShelfState() {
    }

    public AddShelfState(boolean added) {
        this.added = added;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
