/*
 * Mutable checked flag used as the per-item state type for category list rows; it starts unchecked
 * unless a value is given.
 */
package app.ui.holder;

public class CheckState2 {

	private boolean checked = false;

	public CheckState2(){
	}

	public CheckState2(boolean checked){
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}  

}
