package com.kk.widget.wheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The rows of a WheelView as lines of text; subclasses give the count and the texts and may
 * style each row.
 */
public abstract class TextWheelAdapter {
    private final Context context;

    protected TextWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Styles a row view; by default it is left as made. */
    protected void configureItemView(TextView view) {
    }

    /** Makes the view of row index. */
    public TextView getItemView(int index) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(getItemText(index));
        configureItemView(view);
        return view;
    }
}
