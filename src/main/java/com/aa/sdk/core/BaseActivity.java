/*
 * Gives every screen one layout shell, a place on the event bus and a main-thread message handler.
 * onCreate stacks the optional action bar above the content layout inside mGlobalView, sets that
 * as the content view, then registers the activity under its class name. onDestroy undoes these
 * steps. The back key and the bar's back arrow both go through onGoBack. A static list tracks live
 * instances so that exit() can finish them all.
 */
package com.aa.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.event.NetworkStateEvent;
import roboguice.activity.RoboFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: builds {@link #mGlobalView} (a vertical LinearLayout holding the action bar and
 * the content layout), registers on the event bus under its class name, and gives the activity a
 * UI handler, a progress dialog and the action bar hooks.
 */
public abstract class BaseActivity extends RoboFragmentActivity implements MessageSender {

    /**
     * Holds each created, not yet destroyed instance: added in onCreate and removed in onDestroy,
     * always under its own lock, because exit() may read it while screens come and go.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    protected String tag = getClass().getSimpleName();

    protected LinearLayout mGlobalView;

    private ActionBarConfig actionBarMenu;
    private AlertDialog progressDialog;

    /**
     * Bound to the main looper, so executeMessage runs on the UI thread whichever thread sent the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            executeMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (activities) {
            activities.add(this);
        }
        mGlobalView = new LinearLayout(this);
        mGlobalView.setOrientation(LinearLayout.VERTICAL);
        // When showDefaultTitleBar is false, onActionBarCreate is never called, so a screen can
        // drop its bar without overriding that hook.
        actionBarMenu = showDefaultTitleBar() ? onActionBarCreate() : null;
        if (actionBarMenu != null) {
            View bar = inflateActionBarView();
            // A config with no view leaves the screen without a bar, though getActionBarMenu still
            // returns the unbound config.
            if (bar != null) {
                actionBarMenu.bind(bar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGoBack();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionBarClick(v);
                    }
                });
                mGlobalView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        int layout = getContentView();
        if (layout != 0) {
            // Inflated against mGlobalView without attaching, so the root's attributes resolve as
            // LinearLayout params. They are then replaced by height 0 with weight 1, which lets
            // the content fill whatever height the bar leaves.
            View content = getLayoutInflater().inflate(layout, mGlobalView, false);
            mGlobalView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // setContentView triggers onContentChanged, where RoboGuice injects the @InjectView fields.
        setContentView(mGlobalView);
        // Registered only after the views exist. A network state event reaches
        // onNetworkStateChanged and then also executeEvent.
        EventDispatcher.register(this, getLocation(), new EventDispatcher.Handle() {
            @Override
            public void handle(AppEvent event) {
                if (event instanceof NetworkStateEvent) {
                    onNetworkStateChanged((NetworkStateEvent) event);
                }
                executeEvent(event);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Taken off the bus first so no event reaches a screen being torn down. Pending messages
        // and the dialog go next, so executeMessage no longer runs and no dialog window outlives
        // the activity.
        EventDispatcher.unregister(this);
        handler.removeCallbacksAndMessages(null);
        closeProgressDialog();
        synchronized (activities) {
            activities.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key to the same hook as the bar's back arrow; an onGoBack override that
        // skips super keeps the screen open.
        onGoBack();
    }

    /** The back arrow and the back key: leaves the screen by default. */
    protected void onGoBack() {
        super.onBackPressed();
    }

    protected abstract int getContentView();

    /** The action bar description, or null for a screen without one. */
    protected ActionBarConfig onActionBarCreate() {
        return null;
    }

    /** The action bar view; it must carry the ids that {@link ActionBarConfig} looks up. */
    protected View inflateActionBarView() {
        return null;
    }

    protected boolean showDefaultTitleBar() {
        return true;
    }

    public void onActionBarClick(View v) {
    }

    public void executeEvent(AppEvent e) {
    }

    public void executeMessage(Message msg) {
    }

    protected void onNetworkStateChanged(NetworkStateEvent event) {
    }

    public View getGlobalView() {
        return mGlobalView;
    }

    public ActionBarConfig getActionBarMenu() {
        return actionBarMenu;
    }

    public EventSource getLocation() {
        // The address is the full class name, so every open instance of the same class receives
        // events sent to it.
        return findLocation(getClass());
    }

    public static EventSource findLocation(Class<?> clazz) {
        return new EventSource(clazz.getName());
    }

    @Override
    public void sendEvent(AppEvent event) {
        // Delivery is queued on the UI thread, so the event is handled after this call returns,
        // even when called on that thread.
        EventDispatcher.post(event);
    }

    public void postRunOnUi(UITask task) {
        EventDispatcher.runOnUi(task);
    }

    public void sendEmptyMessage(int what) { handler.sendEmptyMessage(what); }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void removeMessage(int what) {
        handler.removeMessages(what);
    }

    /** Calls back once the view has been laid out with a non-zero size. */
    public void calcViewSize(final View view, final ViewSizeCallback callback) {
        // Either dimension counts: a view 0 wide and 40 high is reported at once as 0 by 40.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            callback.onViewSizeConfirmed(view, view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() <= 0 && view.getHeight() <= 0) {
                    return;
                }
                // The listener is removed before the callback, so the callback fires once even if
                // it causes another layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onViewSizeConfirmed(view, view.getWidth(), view.getHeight());
            }
        });
    }

    public AlertDialog showProgressDialog(String msg) {
        return showProgressDialog(msg, true);
    }

    public AlertDialog showProgressDialog(String msg, boolean cancelable) {
        // Only one dialog is tracked: the previous one is dismissed first, and a finishing
        // activity gets null instead of a new dialog, so callers must check the result.
        closeProgressDialog();
        if (isFinishing()) {
            return null;
        }
        progressDialog = showProgressDialog(this, msg);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    public static AlertDialog showProgressDialog(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.show();
        return dialog;
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /** Finishes every open activity, which leaves the app. */
    public static void exit() {
        List<Activity> copy;
        // Copied under the lock and finished outside it, so removals from onDestroy cannot disturb
        // the loop.
        synchronized (activities) {
            copy = new ArrayList<Activity>(activities);
        }
        for (Activity a : copy) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
