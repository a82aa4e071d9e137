package com.aa.sdk.ui.adapter;

/**
 * A list row: its data and its per-row state. A row that is not a wrapper is its own data.
 */
public interface AdapterItem<T, E> {

    @SuppressWarnings("unchecked")
    default T getData() {
        return (T) this;
    }

    default E getState() {
        return null;
    }
}
