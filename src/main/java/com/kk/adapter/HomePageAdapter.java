/*
 * Adapts a list with optional header rows into PersonHomeViewHolder rows: getItemViewType tags
 * header positions 1 and all others 0, createHolder turns that tag into a holder, and both bind
 * entry points funnel into bindHolder, which skips headers and shifts positions past them. The
 * viewType given to the constructor is a separate setting handed to every holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.PersonHomeViewHolder;

import com.app.R;
import com.kk.headeradapter.BaseRecyclerViewAdapter;
import com.kk.headeradapter.BaseRecyclerViewHolder;

public class HomePageAdapter  extends BaseRecyclerViewAdapter{

    private int viewType = 0;


    @Override
    protected BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindItem(BaseRecyclerViewHolder holder, int realPosition) {
        bindHolder((PersonHomeViewHolder) holder, realPosition);
    }


    public HomePageAdapter(Context context,int viewType) {
        super(context);
        this.viewType = viewType;
    }

    /**
     * The viewType parameter shadows the field: the parameter selects the row kind, while
     * this.viewType is passed into the holder. Tags other than 0 and 1 yield null.
     */
    protected PersonHomeViewHolder createHolder(ViewGroup parent, int viewType) {

        PersonHomeViewHolder holder = null;

        if(viewType == 0)
        {
            View view = inflater.inflate(R.layout.item_person_home_page, parent, false);
            holder = new PersonHomeViewHolder(view, getContext(),this.viewType);
        }else if(viewType == 1) {
            holder = new PersonHomeViewHolder(getHeaderView(), getContext(),this.viewType);
            holder.setShowHeader(true);
        }

        return holder;
    }

    /**
     * Positions are adjusted by the header count before getItem, so with one header, position 3
     * becomes item index 2.
     */
    public void bindHolder(PersonHomeViewHolder holder, int position) {

        if(isHeader(position)) return;
        super.bindItem(holder, position);

        if (getHeaderCount() > 0) {
            position -= getHeaderCount();
        }

        holder.setItem(getItem(position));
    }

    // 1: header row, 0: normal item
    @Override
    public int getItemViewType(int position) {
        return   isHeader(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PersonHomeViewHolder) holder, position);
    }
}
