/*
 * Lays out a BookInfo list whose first position uses the book list row and every later position
 * uses the VIP card row. getLayoutForPosition decides by position, while onCreateHolder decides by
 * view type: type 0 gets a BookListItemHolder with its show flag set, and any other type gets a
 * VipCardTypeHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.BookListItemHolder;
import app.ui.holder.VipCardTypeHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.NewBaseViewAdapter;

import java.util.Set;

public class VipCardTypeListAdapter extends NewBaseViewAdapter {

    public VipCardTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Both layouts are registered for BookInfo, so the class cannot separate them; the
        // position check below does.
        this.addViewType(BookInfo.class, R.layout.item_book_list);
        this.addViewType(BookInfo.class, R.layout.item_vip_card_type2);
    }

    @Override
    protected BaseViewHolder onCreateHolder(View view, Context context, int viewType, Object object) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        BaseViewHolder holder = null;
        // Holder choice keys on the view type number, whereas the layout choice below keys on
        // position. setShowFlag(true) is applied to every BookListItemHolder made here.
        if (viewType == 0) {
            holder = new BookListItemHolder(view, context);
            ((BookListItemHolder) holder).setShowFlag(true);
        } else {
            holder = new VipCardTypeHolder(view, context);
        }
        return holder;
    }

    @Override
    protected int getLayoutForPosition(ListItem2 listItem, Set<Integer> set, int i) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Only the position counts, not the item's content; for example, i = 0 gives
        // item_book_list and i = 3 gives item_vip_card_type2.
        if (i == 0) {
            return R.layout.item_book_list;
        } else {
            return R.layout.item_vip_card_type2;
        }
    }

    @Override
    protected void onRelease() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

}
