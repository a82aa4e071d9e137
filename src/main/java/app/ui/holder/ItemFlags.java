/*
 * Mutable set of three independent item flags: selectable, selected and pinned. Each is false by
 * default. One constructor sets the selection pair and another sets only pinned.
 */
package app.ui.holder;

/**
 * 标记由多种状态组成
 */
public class ItemFlags {
	/**
	 * BookListHolder shows its checkbox only when this is true and reads the checked value from
	 * selected.
	 */
	private boolean selectable;
	private boolean selected;
	private boolean pinned;

	public ItemFlags() {

	}

	public ItemFlags(boolean selectable, boolean selected) {
		this.selectable = selectable;
		this.selected = selected;
	}


	public ItemFlags(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean value) {
		this.selected = value;
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
}
