/*
 * Mutable pair of flags, checked and expanded, both false by default; the one-argument constructor
 * presets only checked, and each flag changes only through its own setter.
 */
package app.ui.holder;

/**
 * 切换状态
 */
public class ToggleState2 {
    private boolean checked = false;
    private boolean expanded = false;

    public ToggleState2() {
        super();
    }

    public ToggleState2(boolean checked) {
        super();
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
