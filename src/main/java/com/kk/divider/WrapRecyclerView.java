/*
 * Puts a private WrapAdapter in front of the caller's adapter, laying out header views, the
 * caller's rows, footer views and, while a page loads, the load-more view. An observer on the
 * inner adapter shifts its change events by the header count and passes them on. getAdapter
 * returns the inner adapter, so callers keep working in content positions. A scroll listener asks
 * for the next page when the last row is visible; the load-more row is added on a posted message
 * and removed by refreshLoadMoreComplete.
 */
package com.kk.divider;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around its adapter's rows, a click listener for
 * the rows, and a "load more" view shown at the end while the OnLoadMoreListener loads the next
 * page (started when the list is scrolled to its end, ended by refreshLoadMoreComplete). Adapter
 * positions run headers first, then content items, then footers.
 */
public class WrapRecyclerView extends RecyclerView implements LayoutConstants {
    /**
     * These are the view types of fixed rows. A header is -1000 minus its index in fixedViews, a
     * footer is -2000 minus that index, and the load-more row is -3000. Inner adapter view types
     * from -3000 to -1000 would be read as fixed rows, and the header and footer ranges hold 1000
     * views each.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final int TYPE_LOAD_MORE = -3000;

    /** Told of a click on a content row; position is the row's position in the adapter. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Asked for the next page; returns whether a load was started. */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    /** The view shown at the end of the list while the next page loads. */
    public interface LoadMoreView {
        boolean isLoading();

        void setLoading(boolean loading);

        View getView();
    }

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /** Every header and footer view ever added; a view's index here gives its view type. */
    private final List<View> fixedViews = new ArrayList<>();
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private Adapter inner;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private int rippleResource;
    /** A page load runs (between onLoadMore and refreshLoadMoreComplete). */
    private boolean loading;
    /**
     * Whether the load-more row is part of the adapter. It is set by the posted insert and cleared
     * on completion.
     */
    private boolean loadMoreShown;

    public WrapRecyclerView(Context context) {
        super(context);
        init();
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    // ---- headers and footers ----
    public void addHeaderView(View view) {
        addHeaderView(headers.size(), view);
    }

    public void addHeaderView(int index, View view) {
        headers.add(index, view);
        // A view added again keeps its old index, so its view type stays the same.
        if (!fixedViews.contains(view)) fixedViews.add(view);
        wrapAdapter.notifyItemInserted(index);
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (!fixedViews.contains(view)) fixedViews.add(view);
        // This is the position of the new last footer, which comes after the headers and all
        // content rows.
        wrapAdapter.notifyItemInserted(headers.size() + contentCount() + footers.size() - 1);
    }

    public void removeFooterView(View view) {
        // Removed footers stay in fixedViews, so views added later get new indexes and existing
        // types do not shift.
        int i = footers.indexOf(view);
        if (i >= 0) {
            footers.remove(i);
            wrapAdapter.notifyItemRemoved(headers.size() + contentCount() + i);
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    // ---- listeners ----
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnLoadMoreView(LoadMoreView view) {
        this.loadMoreView = view;
    }

    /** The background (a ripple drawable) given to content rows that have none. */
    public void setRippleResource(int resId) {
        this.rippleResource = resId;
    }

    /** Ends the running page load and hides the load-more view. */
    public void refreshLoadMoreComplete() {
        loading = false;
        if (loadMoreView != null) loadMoreView.setLoading(false);
        if (loadMoreShown) {
            loadMoreShown = false;
            // The flag is already cleared, so getItemCount no longer counts the row and equals its
            // old position. With 2 headers, 20 rows and 1 footer, the row was at 23.
            wrapAdapter.notifyItemRemoved(wrapAdapter.getItemCount());
        }
    }

    private boolean showingLoadMore() {
        return loadMoreShown;
    }

    private void checkLoadMore() {
        // One load runs at a time; nothing happens while loading is set.
        if (loadMoreListener == null || loading || inner == null) return;
        LayoutManager lm = getLayoutManager();
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest is used.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        }
        // A page is asked for only when the last adapter row is visible and the list can still
        // scroll up, so a list that fits on one screen never asks. Other layout managers leave
        // last at -1 and never ask.
        if (last < 0 || last < wrapAdapter.getItemCount() - 1 || !canScrollVertically(-1)) return;
        // loading is set only if the listener started a load, and this stops further calls until
        // refreshLoadMoreComplete.
        if (loadMoreListener.onLoadMore()) {
            loading = true;
            if (loadMoreView != null) {
                loadMoreView.setLoading(true);
                // The row is added after the scroll pass; adapters may not change during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the load may have finished before this runs.
                        if (loading && !loadMoreShown) {
                            loadMoreShown = true;
                            // With loadMoreShown set, the count includes the row, so this index is
                            // its position, the last one.
                            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
                        }
                    }
                });
            }
        }
    }

    /** LINEAR, GRID or STAGGERED, after the layout manager. */
    public int getCurLayoutManagerType() {
        LayoutManager lm = getLayoutManager();
        // Grid is tested first because GridLayoutManager is a LinearLayoutManager. Anything else,
        // null included, counts as LINEAR.
        if (lm instanceof GridLayoutManager) return GRID;
        if (lm instanceof StaggeredGridLayoutManager) return STAGGERED;
        return LINEAR;
    }

    // ---- adapter ----
    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        if (inner != null) inner.registerAdapterDataObserver(observer);
        // The wrapper is always what RecyclerView holds, even when adapter is null. The observer
        // moves from the old inner adapter to the new one.
        super.setAdapter(wrapAdapter);
    }

    /** The adapter of the content rows. */
    @Override
    public Adapter getAdapter() {
        return inner;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // The lookup in place before wrapping answers for content rows, with content
            // positions. Fixed rows take the full span count.
            final GridLayoutManager.SpanSizeLookup contentLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int content = position - headers.size();
                    if (content < 0 || content >= contentCount()) return grid.getSpanCount();
                    return contentLookup.getSpanSize(content);
                }
            });
        }
    }

    private int contentCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions plus the header count give wrapper positions: with 2 headers, inner
            // row 0 is row 2.
            wrapAdapter.notifyItemRangeChanged(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are sent on as a full refresh, not as a move.
            wrapAdapter.notifyDataSetChanged();
        }
    };

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return headers.size() + contentCount() + footers.size() + (showingLoadMore() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // The header's index in fixedViews is used, not its index in headers, so its type
            // stays the same when headers are inserted before it.
            if (position < headers.size()) return TYPE_HEADER - fixedViews.indexOf(headers.get(position));
            int content = position - headers.size();
            // Content view types pass through unchanged, so the inner adapter's holders come back
            // with its own types.
            if (content < contentCount()) return inner.getItemViewType(content);
            int footer = content - contentCount();
            if (footer < footers.size()) return TYPE_FOOTER - fixedViews.indexOf(footers.get(footer));
            return TYPE_LOAD_MORE;
        }

        @Override
        public long getItemId(int position) {
            int content = position - headers.size();
            // Header, footer and load-more rows have no stable id.
            return content >= 0 && content < contentCount() ? inner.getItemId(content) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType == TYPE_LOAD_MORE) {
                fixed = loadMoreView.getView();
            } else if (viewType <= TYPE_FOOTER && viewType > TYPE_LOAD_MORE) {
                // The footer range is checked before the header range; each decodes the index that
                // getItemViewType encoded.
                fixed = fixedViews.get(TYPE_FOOTER - viewType);
            } else if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
                fixed = fixedViews.get(TYPE_HEADER - viewType);
            }
            if (fixed == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            ViewParent p = fixed.getParent();
            // A view can have only one parent, so a fixed view still held by an old row is taken
            // out before reuse.
            if (p instanceof ViewGroup) ((ViewGroup) p).removeView(fixed);
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In a staggered grid a fixed row spans all columns.
                lp.setFullSpan(true);
                fixed.setLayoutParams(lp);
            } else if (fixed.getLayoutParams() == null) {
                fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedHolder(fixed);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final int content = position - headers.size();
            // Fixed rows have nothing to bind; their views are shown as they are.
            if (holder instanceof FixedHolder || content < 0 || content >= contentCount()) return;
            inner.onBindViewHolder(holder, content);
            if (rippleResource != 0 && holder.itemView.getBackground() == null) {
                holder.itemView.setBackgroundResource(rippleResource);
            }
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so rows inserted since binding are
                        // allowed for. NO_POSITION, -1, gives a negative value and no call.
                        int p = holder.getAdapterPosition() - headers.size();
                        if (itemClickListener != null && p >= 0) itemClickListener.onItemClick(v, p);
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            // Only content holders go back to the inner adapter.
            if (!(holder instanceof FixedHolder)) inner.onViewRecycled(holder);
        }
    }
}
