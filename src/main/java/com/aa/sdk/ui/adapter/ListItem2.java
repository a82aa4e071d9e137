package com.aa.sdk.ui.adapter;

import android.view.View;

/**
 * The wrapper of one list row: its data, its state and the listeners the row reports to.
 */
public class ListItem2<T, E> implements AdapterItem<T, E>, ListItem {
    private static final long serialVersionUID = 1L;

    private T data;
    private E state;
    private transient ItemStateListener<T, E> stateListener;
    private transient ItemClickListener clickListener;

    public ListItem2() {
    }

    public ListItem2(T data, E state) {
        this.data = data;
        this.state = state;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public E getState() {
        return state;
    }

    public void setState(E state) {
        this.state = state;
    }

    public ItemStateListener<T, E> getOnAdapterItemStateChangeListener() {
        return stateListener;
    }

    public void setOnAdapterItemStateChangeListener(ItemStateListener<T, E> listener) {
        this.stateListener = listener;
    }

    public ItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Tells the state listener, if any, that this row's state changed through view. */
    public void notifyStateChanged(View view, int... what) {
        if (stateListener != null) {
            stateListener.onStateChanged(this, view, what);
        }
    }

    /** Tells the click listener, if any, that view of this row was clicked. */
    public void notifyClick(View view, int... position) {
        if (clickListener != null) {
            clickListener.onItemClick(this, view, position);
        }
    }
}
