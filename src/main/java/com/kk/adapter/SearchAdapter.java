/*
 * Shows FeedCard search results, choosing per card between a layout with images and one without;
 * every row, whichever layout, becomes a SearchFragmentViewHolder sharing the listener given to
 * the constructor.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchFragmentViewHolder;

import com.app.R;
import com.zalratec.model.FeedCard;
import com.kk.base.BaseItemHolder;
import com.kk.base.NewRecyclerViewAdapter;

import java.util.Set;

public class SearchAdapter extends NewRecyclerViewAdapter {
    private SearchFragmentViewHolder.SearchCardListener listener;

    public SearchAdapter(Context context, SearchFragmentViewHolder.SearchCardListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void registerLayouts() {
        // Both layouts are registered for the same class so that getItemLayout can switch between
        // them per card.
        addViewType(FeedCard.class, R.layout.item_search_fg_layout);
        addViewType(FeedCard.class, R.layout.item_search_fg_no_img_layout);
    }

    @Override
    protected BaseItemHolder createViewHolder(View itemView, Context context, int viewType) {
        return new SearchFragmentViewHolder(itemView,context,listener);
    }

    @Override
    protected void onRelease() {

    }


    @Override
    protected int getItemLayout(Object obj, Set registClasses, int registLayout) {

        if (obj instanceof FeedCard) {
            FeedCard feedCard = (FeedCard) obj;
            if (feedCard.getImgs() == null || feedCard.getImgs().size() == 0) {
                return R.layout.item_search_fg_no_img_layout;
            }
            return R.layout.item_search_fg_layout;
        }
        return super.getItemLayout(obj, registClasses, registLayout);
    }
}
