// Stand-in for cn.iwgang.familiarrecyclerview (a RecyclerView with header and footer views and an
// item click listener): not the vendor's library; only the members this app calls.
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView showing header views, then its adapter's rows, then footer views. Click
 * positions count the header views.
 */
public class FamiliarRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = -4000;
    private static final int TYPE_FOOTER = -5000;

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView parent, View view, int position);
    }

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final Wrapper wrapper = new Wrapper();
    private Adapter inner;
    private OnItemClickListener itemClickListener;

    public FamiliarRecyclerView(Context context) {
        super(context);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        wrapper.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        wrapper.notifyDataSetChanged();
    }

    public void removeHeaderViews() {
        headers.clear();
        wrapper.notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public View getLastHeaderView() {
        return headers.isEmpty() ? null : headers.get(headers.size() - 1);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        if (inner != null) inner.registerAdapterDataObserver(observer);
        super.setAdapter(wrapper);
    }

    /** The adapter of the rows between the headers and footers. */
    @Override
    public Adapter getAdapter() {
        return inner;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int c = position - headers.size();
                    return c < 0 || c >= count() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private int count() {
        return inner == null ? 0 : inner.getItemCount();
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int n) {
            wrapper.notifyItemRangeChanged(start + headers.size(), n);
        }

        @Override
        public void onItemRangeInserted(int start, int n) {
            wrapper.notifyItemRangeInserted(start + headers.size(), n);
        }

        @Override
        public void onItemRangeRemoved(int start, int n) {
            wrapper.notifyItemRangeRemoved(start + headers.size(), n);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int n) {
            wrapper.notifyDataSetChanged();
        }
    };

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View v) {
            super(v);
        }
    }

    private class Wrapper extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return headers.size() + count() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) return TYPE_HEADER - position;
            int c = position - headers.size();
            if (c < count()) return inner.getItemViewType(c);
            return TYPE_FOOTER - (c - count());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType <= TYPE_FOOTER) fixed = footers.get(TYPE_FOOTER - viewType);
            else if (viewType <= TYPE_HEADER) fixed = headers.get(TYPE_HEADER - viewType);
            if (fixed == null) return inner.onCreateViewHolder(parent, viewType);
            ViewParent p = fixed.getParent();
            if (p instanceof ViewGroup) ((ViewGroup) p).removeView(fixed);
            return new FixedHolder(fixed);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            int c = position - headers.size();
            if (!(holder instanceof FixedHolder)) inner.onBindViewHolder(holder, c);
            holder.itemView.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FamiliarRecyclerView.this, v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
