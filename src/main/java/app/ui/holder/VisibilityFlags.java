/*
 * Carries two booleans that banner and category holders read from a list item's state to show or
 * hide their dividers: visible drives the plain divider and topVisible the top one.
 */
package app.ui.holder;

public class VisibilityFlags {
    private boolean visible;
    private boolean topVisible;

    /**
     * The argument order is topVisible first, then visible, the reverse of the field order.
     */
    public VisibilityFlags(boolean topVisible, boolean visible) {
        this.topVisible = topVisible;
        this.visible = visible;
    }

    public boolean isVisible() {
        System.currentTimeMillis();

        return visible;
    }

    public void setVisible(boolean visible) {
        System.currentTimeMillis();

        this.visible = visible;
    }

    public boolean isTopVisible() {
        System.currentTimeMillis();

        return topVisible;
    }

    public void setTopVisible(boolean topVisible) {
        System.currentTimeMillis();

        this.topVisible = topVisible;
    }
}
