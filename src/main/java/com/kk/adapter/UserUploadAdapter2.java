/*
 * Holds Book and BookInfo rows, each with an UploadOptions state, and mirrors them in a map keyed
 * by book id so callers can look up a row's item, data or state by id. Every add goes through
 * addKeyedItem, and each delete override removes the id entry after the base class removes the
 * row, keeping the map and the list aligned. Each row is an UploadItemHolder given the holderType
 * set at construction.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.UploadItemHolder;
import app.ui.holder.UploadOptions;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.adapter.ListItem2;
import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

import java.util.HashMap;
import java.util.Map;

public class UserUploadAdapter2 extends MyBaseAdapter<ListItem, UploadOptions> {
    int holderType = 0;
    // items keyed by book id
    private Map<String, ListItem2<ListItem, UploadOptions>> itemsById = new HashMap<>();

    @Override
    public ListItem2<ListItem, UploadOptions> addItem(int index, ListItem data, UploadOptions state) {
        return addKeyedItem(index, data, state);
    }

    public UserUploadAdapter2(Context mContext,int holderType) {
        super(mContext);
        this.holderType = holderType;
    }

    @Override
    protected void onInitViewType() {
        addViewType(Book.class, R.layout.item_user_upload_list);
        addViewType(BookInfo.class, R.layout.item_user_upload_list);

    }

    @Override
    protected BaseItemHolder<ListItem, UploadOptions> onCreateViewHolder(View itemView, Context context) {
        return new UploadItemHolder(itemView, context,holderType);
    }

    @Override
    protected void onDestory() {

    }


    public ListItem2<ListItem, UploadOptions> addKeyedItem(int index,ListItem data, UploadOptions state) {
        // The id is read from the item's stored data; when the base class returns null, nothing is
        // recorded.
        ListItem2<ListItem, UploadOptions> item = super.addItem(index, data, state);
        if(item!=null) {
            data = item.getData();
            String _id;
            if (data instanceof Book) {
                _id = ((Book) data).getBookID();
            } else {
                _id = ((BookInfo) data).getId();
            }
            itemsById.put(_id, item);
        }
        return item;
    }

    @Override
    public void delItem(ListItem2 item) {
        // The base removal runs first, and the id is then derived the same way as in addKeyedItem.
        super.delItem(item);
        ListItem data = (ListItem) item.getData();
        String _id;
        if (data instanceof Book) {
            _id = ((Book) data).getBookID();
        } else {
            _id = ((BookInfo) data).getId();
        }
        itemsById.remove(_id);
    }

    @Override
    public ListItem2<ListItem, UploadOptions> delItem(int index) {
        ListItem2<ListItem, UploadOptions> item = super.delItem(index);
        ListItem data = item.getData();
        String _id;
        if (data instanceof Book) {
            _id = ((Book) data).getBookID();
        } else {
            _id = ((BookInfo) data).getId();
        }
        itemsById.remove(_id);
        return item;
    }

    public UploadOptions getStateById(String id) {
        ListItem2<ListItem, UploadOptions> item = findItemById(id);
        if (item == null) return null;
        return item.getState();
    }

    public ListItem getDataById(String id) {
        ListItem2<ListItem, UploadOptions> item = findItemById(id);
        if (item == null) return null;
        return item.getData();
    }

    public ListItem2<ListItem, UploadOptions> findItemById(String id) {
        // Returns null while the adapter or the map is empty; otherwise returns the mapped item,
        // or null for an unknown id.
        if (getCount() > 0 && itemsById.size() != 0) {
            if (itemsById.containsKey(id)) {
                return itemsById.get(id);
            }
            return null;
        } else
            return null;
    }

    public boolean containsId(String id) {
        // Checks only the map, without the getCount guard that findItemById applies.
        return itemsById.containsKey(id);
    }
}
