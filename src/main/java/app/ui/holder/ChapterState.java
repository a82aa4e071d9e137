/*
 * Holds per-row selected and enabled flags for chapter list items; the chapter holders read
 * selected to highlight a row, and ChapterInfoHolder reads enabled to decide on its divider.
 */
package app.ui.holder;

public class ChapterState {

	private boolean selected = false;
	private boolean enabled = true;

	public ChapterState(boolean selected, boolean enabled){
		this.selected = selected;
		this.enabled = enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
