/*
 * Builds a mixed search list with six item kinds: Book, TagItem, two placeholder models, plain
 * TimestampedString entries and a NamedItem row. onInitViewType ties each class to its own layout,
 * and onCreateViewHolder picks the matching holder by testing the item's class rather than the
 * viewType, so adding an item kind needs both a layout registration and a branch there.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchLenovoViewHolder;
import app.ui.holder.SearchLenovoActivityViewHolder;
import app.ui.holder.SearchLenovoLocalBookViewHolder;
import app.ui.holder.SearchPlaceholderViewHolder;
import app.ui.holder.SearchBlankViewHolder;
import app.ui.holder.SearchLenovoLookAllViewHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Book;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.TagItem;
import com.zalratec.model.NamedItem;
import com.zalratec.model.TimestampedString;

public class BookSearchLenovoListAdapter extends NewBaseViewAdapter {

    public BookSearchLenovoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Book.class, R.layout.item_book_search_lenovo_book);
        addViewType(TagItem.class, R.layout.item_book_search_lenovo_act);
        addViewType(PlaceholderModel.class, R.layout.item_hot_5);
        addViewType(PlaceholderModelTwo.class, R.layout.item_hot_7);
        // TimestampedString has no branch in onCreateViewHolder, so its rows reach the final
        // fallback holder.
        addViewType(TimestampedString.class, R.layout.item_book_search_lenovo);
        // NamedItem rows use the look-all layout and are matched to SearchLenovoLookAllViewHolder
        // before the two placeholder checks.
        addViewType(NamedItem.class, R.layout.item_book_search_lenovo_look_all);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Dispatch goes by the item's runtime class; for example, a PlaceholderModelTwo item,
        // registered to item_hot_7, fails the first four tests and gets a SearchBlankViewHolder.
        if (item instanceof Book) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return new SearchLenovoLocalBookViewHolder(view, context);
        } else if (item instanceof TagItem) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return new SearchLenovoActivityViewHolder(view, context);
        } else if (item instanceof NamedItem) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return new SearchLenovoLookAllViewHolder(view, context);
        } else if (item instanceof PlaceholderModel) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return new SearchPlaceholderViewHolder(view, context);
        } else if (item instanceof PlaceholderModelTwo) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return new SearchBlankViewHolder(view, context);
        }

        // Reached by TimestampedString items and by any item that matches none of the tests above,
        // including null, since instanceof is false for null.
        return new SearchLenovoViewHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
