/*
 * Shows ContentItem search results as long or short cards, all bound by one holder class.
 * initViewTypes registers both card layouts against ContentItem, getItemLayoutId picks one of them
 * per item from its type value, and createViewHolder returns a SearchCardViewHolder for either
 * layout.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchCardViewHolder;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.kk.base.NewRecyclerViewAdapter;
import com.zalratec.model.ContentItem;

import java.util.Set;

public class SearchFragmentCardAdapter extends NewRecyclerViewAdapter {
    public SearchFragmentCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Both layouts are registered under the same class, so the choice between them is made per
        // item in getItemLayoutId below.
        addViewType(ContentItem.class, R.layout.item_search_fg_card_long_layout);
        addViewType(ContentItem.class, R.layout.item_search_fg_card_short_layout);
    }

    @Override
    protected BaseItemHolder createViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // There is no branch on viewType, so this holder has to fill both the long and the short
        // card layout.
        return new SearchCardViewHolder(view, context);
    }

    @Override
    protected int getItemLayoutId(Object obj, Set set, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (obj instanceof ContentItem) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            ContentItem item = (ContentItem) obj;
            // Type 1 gives the short card; every other value, 0 or 2 for example, falls through to
            // the long card.
            if (item.getType() == 1) {
                return R.layout.item_search_fg_card_short_layout;
            }
            return R.layout.item_search_fg_card_long_layout;
        }
        // Objects that are not a ContentItem go to the base class lookup unchanged.
        return super.getItemLayoutId(obj, set, viewType);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
