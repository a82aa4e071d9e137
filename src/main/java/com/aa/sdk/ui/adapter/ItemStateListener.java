package com.aa.sdk.ui.adapter;

import android.view.View;

/**
 * Told when a row's state changes (a check box in the row, a toggle ...).
 */
public interface ItemStateListener<T, E> {

    void onStateChanged(ListItem2<T, E> item, View view, int... what);
}
