/*
 * Forwards a dialog's dismissal to a DismissCallback, together with the Context and Bundle given
 * at construction. The dismissed dialog itself is not passed on, and a null callback makes
 * dismissal a no-op.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class DismissListener implements DialogInterface.OnDismissListener
{
    public interface DismissCallback
    {
        void onDismiss(Context context, Bundle extra);
    }

    private final DismissCallback closeCallBack;

    private final Bundle params;

    private Context mContext = null;

    public DismissListener(Context mContext, DismissCallback closeCallBack, Bundle params)
    {
        this.mContext = mContext;
        this.closeCallBack = closeCallBack;
        this.params = params;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (closeCallBack != null)
        {
            closeCallBack.onDismiss(mContext, params);
        }
    }
}
