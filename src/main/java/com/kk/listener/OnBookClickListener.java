package com.kk.listener;

import android.view.View;

/** Told of a tap on a book of a list; position is the adapter position (headers included). */
public interface OnBookClickListener {
    void onBookClick(View view, int position);
}
