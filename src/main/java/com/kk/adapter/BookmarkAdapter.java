/*
 * Shows bookmarks in a list whose rows come in three layouts. All three are registered for
 * Bookmark, getLayoutId chooses one per item from its item type, and getView applies the theme
 * skin to each row the first time it is inflated; every row is bound by a BookMarkHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.BookMarkHolder;
import app.resource.manager.ThemeManager;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Bookmark;

import java.util.Set;

public class BookmarkAdapter extends NewBaseViewAdapter {

    public BookmarkAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Bookmark appears once per layout, and getLayoutId below picks among the three for each
        // item.
        addViewType(Bookmark.class, R.layout.item_book_mark);
        addViewType(Bookmark.class, R.layout.item_book_mark_b);
        addViewType(Bookmark.class, R.layout.item_book_mark_l);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new BookMarkHolder(view, context);
    }

    // The row layout follows the bookmark's item type.
    @Override
    protected int getLayoutId(Object item, Set<Integer> types) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (item instanceof Bookmark) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            Bookmark bookmark = (Bookmark) item;
            // Item type 1 maps to the _b layout, 0 to the plain one and 2 to the _l layout; any
            // other value, say 3, drops out of the chain to the default below.
            if (bookmark.getItemType() == 1) {
                return R.layout.item_book_mark_b;
            } else if (bookmark.getItemType() == 0) {
                return R.layout.item_book_mark;
            } else if (bookmark.getItemType() == 2) {
                return R.layout.item_book_mark_l;
            }
        }

        // This is also the result for items that are not Bookmarks, including null.
        return R.layout.item_book_mark;
    }

    // Newly inflated rows get the current skin applied.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Captured before calling super, because a null convertView means there is no old row to
        // reuse and a new one will be made.
        boolean createNow = (convertView == null);
        View view = super.getView(position, convertView, parent);
        if (createNow) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // Recycled rows skip this step and keep the skin applied when they were first created.
            ThemeManager.getInstance().applySkin(view);
        }
        return view;
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
