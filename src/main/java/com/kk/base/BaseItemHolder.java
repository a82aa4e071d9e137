package com.kk.base;

import android.content.Context;
import android.view.View;

import com.aa.sdk.ui.adapter.ListItem2;

/**
 * A row holder whose item carries data T and state E (MyBaseAdapter, BaseExpandAdapter and the
 * recycler adapters).
 */
public abstract class BaseItemHolder<T, E> extends RecyclerItemHolder {

    public BaseItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListItem2<T, E> getItem() {
        return super.getItem();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListItem2<T, E> getListItem() {
        return super.getListItem();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean isNewItem(ListItem2 item) {
        return isChangedForCurrentEntity(item);
    }

    /** Whether newItem differs from the bound item, so that the row is bound afresh. */
    protected boolean isChangedForCurrentEntity(ListItem2<T, E> newItem) {
        return newItem != getItem();
    }
}
