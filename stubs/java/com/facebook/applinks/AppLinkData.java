// Stand-in for the Facebook SDK (not the vendor's SDK): no server is asked for a deferred app
// link; the fetch always completes with null (no deferred link). Only what the app uses
// (createFromUri is reached by reflection in debug builds).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    private static AppLinkData createFromUri(Uri uri) {
        return uri == null ? null : new AppLinkData(uri);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(null));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
