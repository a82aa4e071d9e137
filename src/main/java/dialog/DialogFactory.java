package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * The app's dialog: an AlertDialog whose back key can be shielded or handed to a listener.
 */
public class DialogFactory extends AlertDialog {

    public interface OnKeyDownBackListener {
        /** Returns true when the back key was handled. */
        boolean onKeyDownBack();
    }

    private boolean shieldBack;
    private OnKeyDownBackListener onKeyDownBackListener;

    protected DialogFactory(Context context) {
        super(context);
    }

    public static DialogFactory create(Context context) {
        return new DialogFactory(context);
    }

    /** While true, the back key doesn't close the dialog. */
    public void setShieldBack(boolean shieldBack) {
        this.shieldBack = shieldBack;
    }

    public void setOnKeyDownBackListener(OnKeyDownBackListener listener) {
        this.onKeyDownBackListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shieldBack) {
                return true;
            }
            if (onKeyDownBackListener != null && onKeyDownBackListener.onKeyDownBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
