package com.aa.sdk.core;

import android.view.View;

/**
 * Called once a view has been laid out with its final size.
 */
public interface ViewSizeCallback {
    void onViewSizeConfirmed(View v, int width, int height);
}
