/*
 * Mutable per-item options for an upload row: a mode built from the bit flags, a progress value,
 * checked, enabled and visible switches, and the failure message to show.
 */
package app.ui.holder;

public class UploadOptions {

    /**
     * The flags are single bits (2, 4, 8), so they can be combined with OR into mode; they are not
     * final and can be reassigned.
     */
    public static int FLAG_NONE = 0x0;
    public static int FLAG_BIT_2 = 0x2;
    public static int FLAG_BIT_4 = 0x4;

    public static int FLAG_BIT_8 = 0x8;

    /**
     * Defaults: no flags, progress 0, unchecked, enabled, visible, with the default failure text.
     */
    private int mode = FLAG_NONE;
    private int progress;

    private boolean checked;
    private boolean enabled = true;

    private boolean visible = true;

    private String uploadFailedMessage = "上传失败，请稍后再试！";

    public UploadOptions() {
    }

    /**
     * Leaves progress, visibility and the failure message at their defaults.
     */
    public UploadOptions(int mode, boolean checked, boolean enabled) {
        this.mode = mode;
        this.checked = checked;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getUploadFailedMessage() {
        return uploadFailedMessage;
    }

    public void setUploadFailedMessage(String uploadFailedMessage) {
        this.uploadFailedMessage = uploadFailedMessage;
    }
}
