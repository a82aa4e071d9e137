package com.kk.headeradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.listener.OnBookClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of ListItem2 rows under an optional header view (adapter position 0
 * while there is one). Subclasses make the holders; a tap on a row is reported with its adapter
 * position to the OnBookClickListener.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    private final Context context;
    private final List<ListItem2> items = new ArrayList<>();
    private final List<BaseRecyclerViewHolder> holders = new ArrayList<>();
    private View headerView;
    private OnBookClickListener bookClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return context;
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    public boolean isHeader(int position) {
        return position < getHeaderCount();
    }

    /** Whether the row at position spans the whole width of a grid (the header does). */
    public boolean isFullSpanItem(int position) {
        return isHeader(position);
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.bookClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public ListItem2 addItem(Object data, Object state) {
        ListItem2 item = new ListItem2(data, state);
        items.add(item);
        return item;
    }

    /** The row of data index position (headers not counted). */
    public ListItem2 getItem(int position) {
        return items.get(position);
    }

    public int getDataCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void release() {
        for (BaseRecyclerViewHolder holder : holders) {
            holder.performDestroy();
        }
        holders.clear();
        items.clear();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder = createItemHolder(parent, viewType);
        holder.performInit();
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerViewHolder) holder, position);
    }

    /** Binds the row at adapter position realPosition: its click goes to the listener. */
    public void bindItem(BaseRecyclerViewHolder holder, final int realPosition) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookClickListener != null) bookClickListener.onBookClick(v, realPosition);
            }
        });
    }
}
