package com.aa.sdk.ui.menu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link MenuDrawer} whose menu slides over the content.
 */
public class OverlayDrawer extends MenuDrawer {
    public OverlayDrawer(Context context) {
        super(context);
    }

    public OverlayDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
