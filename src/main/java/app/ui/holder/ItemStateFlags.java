/*
 * Holds mutable per-row flags for a list item: whether it can be selected, whether it is checked,
 * whether it is expanded, and whether a flag tag should be shown.
 */
package app.ui.holder;

/**
 * list item中的各种标志，比如勾选的状态、可选的状态等。
 *
 */
public class ItemStateFlags {

    //是否可选
    private boolean selectable = false;
    //是否已经选中
    private boolean checked = false;
    //列表项是否展开
    private boolean expanded = false;
    //是否显示标志tag
    private boolean flagged;

    /**
     * Expanded is not a constructor argument; it always starts false and can only be changed
     * through its setter.
     */
    public ItemStateFlags(boolean selectable, boolean checked, boolean flagged) {
        this.selectable = selectable;
        this.checked = checked;
        this.flagged = flagged;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
