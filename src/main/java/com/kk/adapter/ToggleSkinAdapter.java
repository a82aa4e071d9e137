/*
 * Builds skin toggle rows by overriding the RecyclerView create and bind callbacks directly.
 * Creation inflates the toggle layout into a SkinToggleHolder and initialises it once; binding
 * feeds that holder the item at each position.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.SkinToggleHolder;

import com.kk.divider.RecyclerViewAdapter;

import com.app.R;

public class ToggleSkinAdapter extends RecyclerViewAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders in this class. Any
        // other holder type returned from onCreateViewHolder would throw ClassCastException here.
        bindHolder((SkinToggleHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ToggleSkinAdapter(Context context) {
        super(context);
    }

    public SkinToggleHolder createHolder(ViewGroup parent, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the layout params resolve against it.
        View view = inflater.inflate(R.layout.item_toggle_skin_recycler_view, parent, false);
        SkinToggleHolder holder = new SkinToggleHolder(view, getCtx());
        // Runs once per created holder, before its first bind. A recycled holder that is bound
        // again does not repeat it.
        holder.performInit();
        return holder;
    }

    public void bindHolder(SkinToggleHolder holder, int position) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        holder.performBind(getItem(position), position);
    }
}
