/*
 * Routes a dialog button press to either onOK or onCancel, chosen by the btnId fixed at
 * construction, and passes along the Bundle given then. The class serves as both a DialogInterface
 * listener and a View click listener. The View path needs the AlertDialog from the four-argument
 * constructor: it dismisses that dialog before calling back, and does nothing when no dialog was
 * supplied. A btnId other than 0 or 1 turns every click into a no-op.
 */
package dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class ButtonClickListener implements DialogInterface.OnClickListener, View.OnClickListener
{

    public interface ButtonCallback
    {
        void onCancel(Bundle params);

        void onOK(Bundle params);
    }

    /**
     * Only the View click path reads this; the three-argument constructor leaves it null.
     */
    AlertDialog ad = null;

    final ButtonCallback mCallBack;

    // 1 selects onOK, 0 selects onCancel
    int btnId = -1;

    Bundle params;

    public ButtonClickListener(ButtonCallback mCallBack, int btnId, Bundle params)
    {
        super();
        this.mCallBack = mCallBack;
        this.btnId = btnId;
        this.params = params;
    }

    public ButtonClickListener(ButtonCallback mCallBack, int btnId, Bundle params, AlertDialog ad)
    {
        super();
        this.mCallBack = mCallBack;
        this.btnId = btnId;
        this.ad = ad;
        this.params = params;
    }

    public Bundle getParams()
    {
        return params;
    }

    @Override
    public void onClick(View v)
    {
        if (ad == null)
            return;
        ad.dismiss();
        if (mCallBack == null)
            return;
        if (btnId == 1)
        {
            mCallBack.onOK(params);
        }
        else if (btnId == 0)
        {
            mCallBack.onCancel(params);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (mCallBack == null)
            return;
        if (btnId == 1)
        {
            mCallBack.onOK(params);
        }
        else if (btnId == 0)
        {
            mCallBack.onCancel(params);
        }
    }

}
