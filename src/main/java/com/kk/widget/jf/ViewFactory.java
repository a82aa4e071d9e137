package com.kk.widget.jf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Makes the plain TextViews of inflated layouts FCustomTextViews, so their text follows the
 * simplified/traditional setting; other views are left to the inflater.
 */
public class ViewFactory implements LayoutInflater.Factory {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("TextView".equals(name)) {
            return new FCustomTextView(context, attrs);
        }
        return null;
    }
}
