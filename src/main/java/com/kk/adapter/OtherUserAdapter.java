package com.kk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import app.ui.holder.OtherUserBookHolder;

import app.book.BookInfo;
import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;

/**
 * BookInfo list where every holder gets the same spanCount. It also keeps a cache of bound views
 * keyed by position.
 */
public class OtherUserAdapter extends NewRecyclerViewAdapter<RecyclerItemHolder> {
	private int spanCount = 0;
	public OtherUserAdapter(Context context, int spanCount) {
		super(context);
		this.spanCount = spanCount;
	}

	/**
	 * Holds the last view bound at each position. A view is kept only under the position it was
	 * last bound to, and the cache is cleared in onDestroy.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();
	public View getCachedView(int position) {
		return viewCache.get(position);
	}

	@Override
	protected void onInitViewType() {
        addViewType(BookInfo.class, R.layout.item_other_user_bf_layout);
    }

	@Override
	protected RecyclerItemHolder onCreateItemHolder(View itemView, Context context, int viewType) {
		return new OtherUserBookHolder(itemView, context, spanCount);
	}

	@Override
	protected void onItemBound(RecyclerItemHolder holder, int position) {
		View itemView = holder.getItemView();
		int oldIndex = viewCache.indexOfValue(itemView);
		if (oldIndex >= 0) {
			viewCache.removeAt(oldIndex);
		}
		viewCache.put(position, itemView);
	}

	@Override
	protected void onDestroy() {
		viewCache.clear();
	}

}
