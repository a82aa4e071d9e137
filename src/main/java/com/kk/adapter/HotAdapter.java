/*
 * Backs a list of mixed sections: each ListItem carries an item view type from 0 to 25, and that
 * number picks both the layout inflated in createItemView and the holder class built in
 * createHolder. getView builds a view and its holder together only when no recycled row is
 * offered, links them through the view tag, and on every call rebinds the holder to the item at
 * that position if the holder accepts the item's data. Every holder created is kept so
 * recycleHolders can call onDetach on all of them. sectionType, rowCount and the two listeners are
 * read only when a holder is constructed, so they must be set before the rows they affect are
 * first built.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.holder.AbstractItemHolder;
import app.ui.holder.AdHolder;
import app.ui.holder.BlankHolder;
import app.ui.holder.BookBagHolder;
import app.ui.holder.BookCardHolder;
import app.ui.holder.CountdownHolder;
import app.ui.holder.DataCallback;
import app.ui.holder.DividerHolder;
import app.ui.holder.EmptyHolder2;
import app.ui.holder.EmptyHolder3;
import app.ui.holder.FreeLimitHolder;
import app.ui.holder.FreeTimeHolder;
import app.ui.holder.HotBannerHolder15;
import app.ui.holder.HotBookEightHolder;
import app.ui.holder.HotBookHolder;
import app.ui.holder.HotBookSixHolder;
import app.ui.holder.HotBooksHolder;
import app.ui.holder.HotFourHolder;
import app.ui.holder.HotTextHolder;
import app.ui.holder.HotTwoHolder;
import app.ui.holder.IconListHolder;
import app.ui.holder.ItemBinder;
import app.ui.holder.ItemClickListener;
import app.ui.holder.PlaceholderHolder;
import app.ui.holder.PlaceholderHolder2;
import app.ui.holder.RollingHolder;
import app.ui.holder.SpacerHolder;
import app.ui.holder.SpacerHolder2;
import app.ui.holder.TagsSearchHolder;

import com.app.R;
import com.zalratec.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseAdapter {

    /**
     * Rows in display order; the add, insert, remove and clear methods change it without calling
     * notifyDataSetChanged, so callers must do that themselves after editing.
     */
    List<ListItem> items = new ArrayList<ListItem>();

    LayoutInflater inflater = null;

    /**
     * Passed into the holders for types 0, 2, 12, 14 and 22 when they are constructed; default 2.
     */
    private int sectionType = 2;

    /**
     * Passed into the holders for types 0, 2, 14 and 22 when they are constructed; default 4.
     */
    private int rowCount = 4;

    /**
     * Every holder getView has created, in creation order; null until the first getView call and
     * never pruned, so it grows by one for each newly inflated row.
     */
    List<ItemBinder> holders = null;

    /**
     * Handed only to holders of type 10, at creation.
     */
    private ItemClickListener itemListener;

    /**
     * Handed only to holders of type 20, at creation.
     */
    private DataCallback headerListener;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HotAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ListItem getItemAt(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list; getItem and
        // getItemViewType go through here too.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not follow an item across inserts or
        // removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created on first bind; recycleHolders checks for null in case no row was ever built.
        if (null == holders) {
            holders = new ArrayList<ItemBinder>();
        }
        ListItem item = getItemAt(position);
        AbstractItemHolder holder = null;
        View view = null;
        // A null convertView means ListView has no recycled row of this type, so layout and holder
        // are made together; bindViews receives the newly inflated view and the holder is stored
        // in its tag for later reuse.
        if (convertView == null) {
            int itemViewType = item.getItemViewType();
            view = createItemView(itemViewType);
            holder = createHolder(itemViewType, item, position);
            view.setTag(holder);
            holder.bindViews(view);
            holders.add(holder);
        } else {
            view = convertView;
            // ListView only offers a recycled row of the same view type, because getItemViewType
            // and getViewTypeCount are overridden, so the tagged holder matches this item's
            // layout.
            holder = (AbstractItemHolder) view.getTag();
        }
        // Position and host are refreshed on every call, since a recycled holder last served
        // another row.
        holder.setPosition(position);
        holder.setHost(item);
        // If canBind rejects the data, the view keeps whatever the holder last showed; otherwise
        // the order is setData, onBind, then onRecycle.
        if (holder.canBind(item.getData())) {
            holder.setData(item.getData());
            holder.onBind();
            holder.onRecycle();
        }
        return view;
    }

    public void recycleHolders() {
        // Calls onDetach on each holder ever created, including those of rows no longer on screen;
        // does nothing when no row was built.
        if (null != holders && 0 != holders.size()) {
            for (ItemBinder holder : holders) {
                holder.onDetach();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one above the highest type handled, here 25, because ListView expects
        // getItemViewType to return values from 0 to this count minus one.
        return 26;
    }

    @Override
    public int getItemViewType(int position) {
        // Read straight from the item, so a type outside 0..25 fails with a RuntimeException once
        // a new row is built for it.
        return getItemAt(position).getItemViewType();
    }

    public void addItem(ListItem item) {
        items.add(item);
    }

    public void insertItem(int position, ListItem item) {
        // Out-of-range positions are clamped instead of rejected: with 3 items, position 7 appends
        // at index 3 and position -2 inserts at index 0.
        if (position > items.size()) {
            position = items.size();
        }
        if (position < 0) {
            position = 0;
        }
        items.add(position, item);
    }

    public void removeItem(int position) {
        // Invalid positions are ignored, leaving the list unchanged.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
    }

    public void clearItems() {
        items.clear();
    }

    // Item view types 0..25 each have their own layout
    protected View createItemView(int itemViewType) {
        // Inflating with a null parent means the root element's layout parameters from XML are not
        // resolved against the list.
        View view = null;
        if (itemViewType == 0) {
            view = inflater.inflate(R.layout.item_hot_0, null);
        } else if (itemViewType == 1) {
            view = inflater.inflate(R.layout.item_hot_1, null);
        } else if (itemViewType == 2) {
            view = inflater.inflate(R.layout.item_hot_2, null);
        } else if (itemViewType == 3) {
            view = inflater.inflate(R.layout.item_hot_3, null);
        } else if (itemViewType == 4) {
            view = inflater.inflate(R.layout.item_hot_4, null);
        } else if (itemViewType == 5) {
            view = inflater.inflate(R.layout.item_hot_5, null);
        } else if (itemViewType == 6) {
            view = inflater.inflate(R.layout.item_hot_6, null);
        } else if (itemViewType == 7) {
            view = inflater.inflate(R.layout.item_hot_7, null);
        } else if (itemViewType == 8) {
            view = inflater.inflate(R.layout.item_hot_8, null);
        } else if (itemViewType == 9) {
            view = inflater.inflate(R.layout.item_hot_9, null);
        } else if (itemViewType == 10) {
            view = inflater.inflate(R.layout.item_hot_10, null);
        } else if (itemViewType == 11) {
            view = inflater.inflate(R.layout.item_hot_11, null);
        } else if (itemViewType == 12) {
            view = inflater.inflate(R.layout.item_hot_12, null);
        } else if (itemViewType == 13) {
            view = inflater.inflate(R.layout.item_hot_13, null);
        } else if (itemViewType == 14) {
            view = inflater.inflate(R.layout.item_hot_14_1, null);
        } else if (itemViewType == 15) {
            view = inflater.inflate(R.layout.item_hot_15, null);
        } else if (itemViewType == 16) {
            view = inflater.inflate(R.layout.item_hot_16, null);
        } else if (itemViewType == 17) {
            view = inflater.inflate(R.layout.item_hot_17, null);
        } else if (itemViewType == 18) {
            view = inflater.inflate(R.layout.item_free_limit_flag, null);
        } else if (itemViewType == 19) {
            view = inflater.inflate(R.layout.item_free_limit_list, null);
        } else if (itemViewType == 20) {
            view = inflater.inflate(R.layout.item_book_search_find, null);
        } else if (itemViewType == 21) {
            view = inflater.inflate(R.layout.item_hot_21, null);
        } else if (itemViewType == 22) {
            view = inflater.inflate(R.layout.item_hot_22, null);
        } else if (itemViewType == 23) {
            view = inflater.inflate(R.layout.item_hot_23, null);
        } else if (itemViewType == 24) {
            view = inflater.inflate(R.layout.item_hot_24, null);
        } else if (itemViewType == 25) {
            view = inflater.inflate(R.layout.item_hot_25, null);
        } else {
            // Unknown types fail here first; createHolder repeats the same check.
            throw new RuntimeException("can't hand by itemViewType " + itemViewType);
        }
        return view;
    }

    /**
     * Types 0 and 14 both get HotBooksHolder, but over different layouts; sectionType, rowCount
     * and the listeners are captured at construction.
     */
    protected AbstractItemHolder createHolder(int itemViewType, ListItem item, int position) {
        AbstractItemHolder holder = null;
        if (itemViewType == 0) {
            holder = new HotBooksHolder(sectionType, rowCount);
        } else if (itemViewType == 1) {
            holder = new HotBookHolder();
        } else if (itemViewType == 2) {
            holder = new HotTwoHolder(sectionType, rowCount);
        } else if (itemViewType == 3) {
            holder = new CountdownHolder();
        } else if (itemViewType == 4) {
            holder = new BookCardHolder();
        } else if (itemViewType == 5) {
            holder = new PlaceholderHolder2();
        } else if (itemViewType == 6) {
            holder = new HotBookSixHolder();
        } else if (itemViewType == 7) {
            holder = new EmptyHolder3();
        } else if (itemViewType == 8) {
            holder = new HotBookEightHolder();
        } else if (itemViewType == 9) {
            holder = new HotTextHolder();
        } else if (itemViewType == 10) {
            // The listener is set once here, so a later setItemListener does not reach holders of
            // rows already built.
            holder = new IconListHolder();
            ((IconListHolder) holder).setListener(itemListener);
        } else if (itemViewType == 11) {
            holder = new RollingHolder();
        } else if (itemViewType == 12) {
            holder = new BookBagHolder(sectionType);
        } else if (itemViewType == 13) {
            holder = new SpacerHolder();
        } else if (itemViewType == 14) {
            holder = new HotBooksHolder(sectionType, rowCount);
        } else if (itemViewType == 15) {
            holder = new HotBannerHolder15();
        } else if (itemViewType == 16) {
            holder = new DividerHolder();
        } else if (itemViewType == 17) {
            holder = new FreeTimeHolder();
        } else if (itemViewType == 18) {
            holder = new EmptyHolder2();
        } else if (itemViewType == 19) {
            holder = new FreeLimitHolder();
        } else if (itemViewType == 20) {
            holder = new TagsSearchHolder();
            ((TagsSearchHolder) holder).setListener(headerListener);
        } else if (itemViewType == 21) {
            holder = new AdHolder();
        } else if (itemViewType == 22) {
            holder = new HotFourHolder(sectionType, rowCount);
        } else if (itemViewType == 23) {
            holder = new BlankHolder();
        } else if (itemViewType == 24) {
            holder = new PlaceholderHolder();
        } else if (itemViewType == 25) {
            holder = new SpacerHolder2();
        }

        // Reached only for types outside 0..25, which createItemView already rejects earlier in
        // getView.
        if (null == holder) {
            throw new RuntimeException("can't hand by itemViewType " + itemViewType);
        }
        // getView sets host and position again right after this, on every call.
        holder.setHost(item);
        holder.setPosition(position);
        return holder;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setHeaderListener(DataCallback headerListener) {
        this.headerListener = headerListener;
    }

}
