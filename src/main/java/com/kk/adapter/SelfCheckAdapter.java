/*
 * Builds a list of SelfCheckItem rows in which each item's ItemType picks both the layout and the
 * holder class. initViewTypes registers seven layouts under SelfCheckItem, getItemLayoutId maps
 * each ItemType to one of them, and createViewHolder maps the same ItemType to its holder. The two
 * methods must therefore cover the same set of types. Callers add rows through addEntry, which
 * accepts only a SelfCheckItem.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.LayoutParamsHolder;
import app.ui.holder.SelfCheckViewHolder;
import app.ui.holder.UserCenterItemHolder;
import app.ui.holder.UserCenterReadPointHolder;
import app.ui.holder.VipButtonHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.SelfCheckItem;
import com.aa.sdk.ui.adapter.ListItem2;

import java.util.Set;

public class SelfCheckAdapter extends NewBaseViewAdapter {

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int type, Object item) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (item instanceof SelfCheckItem) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            SelfCheckItem itemObj = (SelfCheckItem) item;
            // The chain tests seven ItemType values, and each branch compares a single value, so
            // the order of the branches does not change which holder is built.
            if (itemObj.getItemType() == SelfCheckItem.ItemType.vip) {
                return new VipButtonHolder(view, context);
            } else if (itemObj.getItemType() == SelfCheckItem.ItemType.normal) {
                return new SelfCheckViewHolder(view, context);
            } else if (itemObj.getItemType() == SelfCheckItem.ItemType.empty_line) {
                // empty_line, empty_line_max and empty_item all get a LayoutParamsHolder, even
                // though each has its own layout in getItemLayoutId.
                return new LayoutParamsHolder(view, context);
            } else if (itemObj.getItemType() == SelfCheckItem.ItemType.empty_line_max) {
                return new LayoutParamsHolder(view, context);
            } else if (itemObj.getItemType() == SelfCheckItem.ItemType.empty_item) {
                return new LayoutParamsHolder(view, context);
            } else if (itemObj.getItemType() == SelfCheckItem.ItemType.task_center) {
                return new UserCenterReadPointHolder(view, context);
            } else if (itemObj.getItemType() == SelfCheckItem.ItemType.invite_code) {
                return new UserCenterItemHolder(view, context);
            }
        }
        // This is reached by objects that are not a SelfCheckItem and by any ItemType without a
        // branch above. A new ItemType needs a branch here, a branch in getItemLayoutId and a
        // layout in initViewTypes.
        return null;
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    public SelfCheckAdapter(Context context) {
        super(context);
    }

    /**
     * Typed front for the base addItem: it takes only a SelfCheckItem plus its state object and
     * returns the ListItem2 that addItem produces.
     */
    public ListItem2 addEntry(SelfCheckItem item, Object state) { return addItem(item, state); }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // All seven layouts are registered under the one class SelfCheckItem, so which layout a
        // row gets is decided per item in getItemLayoutId.
        addViewType(SelfCheckItem.class, R.layout.item_user_center_vip);
        addViewType(SelfCheckItem.class, R.layout.item_self_check_normal);
        addViewType(SelfCheckItem.class, R.layout.item_user_center_invite_code);
        addViewType(SelfCheckItem.class, R.layout.item_user_center_empty);
        addViewType(SelfCheckItem.class, R.layout.item_user_center_empty_max);
        addViewType(SelfCheckItem.class, R.layout.item_user_center_task);
        addViewType(SelfCheckItem.class, R.layout.item_user_center_empty_item);
    }

    @Override
    protected int getItemLayoutId(Object obj, Set<Integer> itemTypes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (obj instanceof SelfCheckItem) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            SelfCheckItem item = (SelfCheckItem) obj;
            // For example, an item of type normal gets item_self_check_normal here and a
            // SelfCheckViewHolder in createViewHolder.
            if (item.getItemType() == SelfCheckItem.ItemType.vip) {
                return R.layout.item_user_center_vip;
            } else if (item.getItemType() == SelfCheckItem.ItemType.normal) {
                return R.layout.item_self_check_normal;
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_line) {
                return R.layout.item_user_center_empty;
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_line_max) {
                return R.layout.item_user_center_empty_max;
            } else if (item.getItemType() == SelfCheckItem.ItemType.task_center) {
                return R.layout.item_user_center_task;
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_item) {
                return R.layout.item_user_center_empty_item;
            } else if (item.getItemType() == SelfCheckItem.ItemType.invite_code) {
                return R.layout.item_user_center_invite_code;
            }
        }
        // Objects that are not a SelfCheckItem, and items whose ItemType has no branch above, fall
        // back to the base lookup.
        return super.getItemLayoutId(obj, itemTypes);
    }
}
