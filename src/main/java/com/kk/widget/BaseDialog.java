/*
 * Base for dialog fragments: a subclass supplies the layout id and fills the inflated view in
 * bindView, while overridable hooks give the theme, size, dim amount, gravity, outside-touch
 * cancelling and tag. onCreate sets a no-title style with the theme, onCreateView prepares the
 * dialog window and inflates the layout, and onStart writes the size, dim and gravity into the
 * window attributes. showDialog shows through the manager stored by setFragmentManager, so that
 * setter has to run first.
 */
package com.kk.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.R;

public abstract class BaseDialog extends DialogFragment {

    private static final float defaultDimAmount = 0.6f;
    private static final String dialogTag = "base_dialog";

    /**
     * Set only through setFragmentManager; showDialog hands it to show unchanged.
     */
    protected FragmentManager fragmentManager;

    protected void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getThemeStyle());
    }

    public BaseDialog showDialog(){
        showInManager(fragmentManager);
        return this;
    }

    public abstract void bindView(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // requestFeature has to come before the window's content is set, which is why it
                // runs here, before the view is returned, rather than in onStart.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        }

        View root = inflater.inflate(getLayoutResId(), container, false);
        bindView(root);
        return root;
    }

    public int getThemeStyle() {
        return R.style.SideFromTopDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the hooks are read again each time; by default the dialog fills
        // the screen, sits at the bottom and dims what lies behind it by 0.6.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = getDimAmount();
            lp.width = getDialogWidth();
            lp.height = getDialogHeight();
            lp.gravity = getGravity();
            window.setAttributes(lp);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Override this method to custom dialog height
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Override this method to custom dialog width
     */
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Override this method to custom max alpha degree
     */
    public float getDimAmount() {
        return defaultDimAmount;
    }

    /**
     * You can override this method to avoid Dialog automatically dismiss when touch outside.
     */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Override this method to custom your dialog tag
     */
    public String getDialogTag() {
        return dialogTag;
    }

    /**
     * Inflated in onCreateView with the container as parent for layout params but without
     * attaching.
     */
    public abstract int getLayoutResId();

    /**
     * Custom show way
     */
    public void showInManager(FragmentManager manager) {
        show(manager, getDialogTag());
    }
}
