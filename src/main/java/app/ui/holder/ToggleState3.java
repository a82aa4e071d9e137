/*
 * Holds two independent flags, selected and visible, both false when created. They are read and
 * written through plain getters and setters, with no checks and no link between the two.
 */
package app.ui.holder;

/**
 * 开关状态
 * 控制toggle 选中状态，显示状态
 *
 */
public class ToggleState3 {


    /**
     * 是否选中状态
     */
    private boolean selected = false;

    /**
     * 是否显示状态
     */
    private boolean visible = false;

    public ToggleState3() {

    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
