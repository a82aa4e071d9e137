package com.aa.sdk.ui.adapter;

import android.view.View;

/**
 * Told when a row (or a view inside it) is clicked.
 */
public interface ItemClickListener {

    void onItemClick(ListItem2 item, View view, int... position);
}
