package com.kk.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import app.resource.manager.ThemeManager;

/**
 * Creates the views of inflated layouts and hands each, with its attributes, to ThemeManager,
 * which records the resources to swap when the skin changes.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                view = inflater.createView(name, null, attrs);
            } else {
                for (String prefix : PREFIXES) {
                    try {
                        view = inflater.createView(name, prefix, attrs);
                        break;
                    } catch (ClassNotFoundException notThere) {
                        // try the next package
                    }
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // left to the inflater's own lookup
            return null;
        }
        if (view != null) {
            ThemeManager.getInstance().collect(view, attrs);
        }
        return view;
    }
}
