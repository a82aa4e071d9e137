/*
 * Gives a fragment the same shell as BaseActivity: a place on the bus from onCreate to onDestroy,
 * a view built fresh in onCreateView with the optional action bar above the content layout, and
 * one tracked progress dialog. Events can arrive while no view exists, because registration
 * follows the fragment's own life rather than its view's.
 */
package com.aa.sdk.core;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import roboguice.fragment.RoboFragment;

/**
 * Base fragment: {@link #onCreateView} returns {@link #mGlobalView}, a vertical LinearLayout with
 * the optional action bar and the content layout, so RoboGuice injects views in onViewCreated. The
 * fragment is on the event bus under its class name from onCreate to onDestroy.
 */
public abstract class BaseFragment extends RoboFragment implements MessageSender {

    protected String tag = getClass().getSimpleName();

    protected ViewGroup mGlobalView;

    /** True once the fragment is being destroyed. */
    protected boolean disabled = false;

    private ActionBarConfig actionBarMenu;
    private AlertDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so the flag reflects only the current life, from onCreate to onDestroy.
        disabled = false;
        EventDispatcher.register(this, getLocation(), new EventDispatcher.Handle() {
            @Override
            public void handle(AppEvent event) {
                executeEvent(event);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mGlobalView = root;
        // Called on every view creation, so a fragment returning from the back stack gets a new
        // bar and a new config.
        actionBarMenu = onActionBarCreate();
        if (actionBarMenu != null) {
            View bar = inflateActionBarView();
            if (bar != null) {
                actionBarMenu.bind(bar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is null once the fragment is detached; a BaseActivity host
                        // sends the press on to its onGoBack.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionBarClick(v);
                    }
                });
                root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        int layout = getContentView();
        if (layout != 0) {
            // Inflated against root without attaching, so its attributes resolve as LinearLayout
            // params. These are then replaced by height 0 and weight 1, so the content fills the
            // height below the bar.
            View content = inflater.inflate(layout, root, false);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Set before unregistering, so code that checks it sees the fragment as gone during the
        // rest of teardown.
        disabled = true;
        EventDispatcher.unregister(this);
        closeProgressDialog();
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected ActionBarConfig onActionBarCreate() {
        return null;
    }

    protected View inflateActionBarView() {
        return null;
    }

    public void onActionBarClick(View v) {
    }

    public void executeEvent(AppEvent event) {
    }

    public View getGlobalView() {
        return mGlobalView;
    }

    public ActionBarConfig getActionBarMenu() {
        return actionBarMenu;
    }

    public EventSource getLocation() {
        return findLocation(getClass());
    }

    public static EventSource findLocation(Class<?> clazz) {
        return new EventSource(clazz.getName());
    }

    @Override
    public void sendEvent(AppEvent event) {
        EventDispatcher.post(event);
    }

    public void postRunOnUi(UITask task) {
        EventDispatcher.runOnUi(task);
    }

    public AlertDialog showProgressDialog(String msg) {
        closeProgressDialog();
        // A detached fragment or a finishing host gets null instead of a dialog, and any earlier
        // dialog is already closed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        // Shown in the host activity's window but tracked here, so this fragment's onDestroy
        // closes it.
        progressDialog = BaseActivity.showProgressDialog(getActivity(), msg);
        return progressDialog;
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
