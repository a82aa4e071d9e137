/*
 * Extends the JS bridge client to decide WebView permission requests and to show JavaScript alert
 * messages as toasts, passing prompts and touch-icon URLs to the superclass. Both the permission
 * decision and the toast are posted as UITask work to the SdkTask handler rather than done inline.
 */
package app.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.aa.sdk.core.UITask;
import com.aa.sdk.task.SdkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public class AppChromeClient extends jsbridge.JsBridgeClient implements Serializable {

    private static final long serialVersionUID = 1L;

    public AppChromeClient(String objName, Class types) {
        super(objName, types);
    }

    /**
     * Grants the resources the page asks for, except camera and microphone capture, on the UI thread.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        SdkTask.getTaskHandler().post(new UITask() {
            @Override
            public void run() {
                // Camera and microphone resources are dropped: a request for video capture and
                // protected media ID grants only protected media ID.
                List<String> allowed = new ArrayList<String>();
                for (String resource : permissionRequest.getResources()) {
                    if (!PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                            && !PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                        allowed.add(resource);
                    }
                }
                // A request holding only camera or microphone resources leaves the list empty and
                // is denied rather than granted with nothing.
                if (allowed.isEmpty()) {
                    permissionRequest.deny();
                } else {
                    permissionRequest.grant(allowed.toArray(new String[allowed.size()]));
                }
            }
        });
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {

        // The context and message go into the UITask, and run reads them back through getContext
        // and getData, so the String cast holds only because a String is passed here.
        SdkTask.getTaskHandler().post(new UITask(view.getContext(), message) {
            @Override
            public void run() {
                ToastUtils.show(getContext(), (String)getData());
            }
        });

        // The toast is only queued; the value returned is whatever the superclass decides for this
        // alert.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

}
