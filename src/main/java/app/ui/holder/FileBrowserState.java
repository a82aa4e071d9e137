/*
 * Holds the per-row flags for a file browser entry: whether the user has checked it, and whether
 * it was found already imported. Both start false.
 */
package app.ui.holder;

/*
 * 记录FileBrowseritem 的选中状态
 * **/
public class FileBrowserState {
    private boolean checked = false;
    private boolean imported = false;

    public FileBrowserState(){

    }

    public FileBrowserState(boolean checked){
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isImported() {
        return imported;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }
}
