/*
 * Wraps a group row's own data and state and keeps an ordered list of child rows, whose data and
 * state types are independent of the group's. Children are only appended and read back by index.
 */
package com.aa.sdk.ui.adapter;

import java.util.ArrayList;

/**
 * A group row of BaseExpandAdapter, holding its child rows.
 */
public class GroupItem<T, E> extends ListItem2<T, E> {
    private static final long serialVersionUID = 1L;

    private final ArrayList<ListItem2<?, ?>> children = new ArrayList<>();

    public GroupItem() {
    }

    public <C, S> ListItem2<C, S> addItemChild(C data, S state) {
        return addItemChild(data, state, null);
    }

    /**
     * Creates the child, attaches the optional state listener and appends it, returning it so the
     * caller can set a click listener too.
     */
    public <C, S> ListItem2<C, S> addItemChild(C data, S state, ItemStateListener<C, S> listener) {
        ListItem2<C, S> child = new ListItem2<>(data, state);
        child.setOnAdapterItemStateChangeListener(listener);
        children.add(child);
        return child;
    }

    public int getChildCount() {
        return children.size();
    }

    public ListItem2<?, ?> getChild(int index) {
        return children.get(index);
    }
}
