/*
 * Mutable on/off flag that is false unless set through the constructor or setEnabled.
 */
package app.ui.holder;

public class ToggleState {

    private boolean enabled;

    public ToggleState() {

    }

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
