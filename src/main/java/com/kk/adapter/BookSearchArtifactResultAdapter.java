/*
 * Declares a recycler adapter on the divider package's RecyclerViewAdapter and AbstractItemHolder
 * types; onInitViewType registers no item classes, and onCreateViewHolder yields null for any view
 * type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.divider.AbstractItemHolder;
import com.kk.divider.RecyclerViewAdapter;

/**
 * Its holder type comes from com.kk.divider, not from the app.ui.holder package used by the
 * neighbouring adapters.
 */
public class BookSearchArtifactResultAdapter extends RecyclerViewAdapter<AbstractItemHolder> {

    public BookSearchArtifactResultAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected AbstractItemHolder onCreateViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return null;
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
