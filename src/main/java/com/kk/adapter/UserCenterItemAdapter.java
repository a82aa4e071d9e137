/*
 * Drives the user center list, where every row is a SelfCheckItem and the item's type alone picks
 * both its layout and its holder. initViewTypes registers seven layouts under that one model
 * class. getLayoutId maps each item type to one of those layouts, and onCreateHolder maps the same
 * item type to a holder class, so the two if chains have to stay in step. The three spacer types
 * share EmptyViewHolder and differ only in layout.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.EmptyViewHolder;
import app.ui.holder.UserCenterIconHolder;
import app.ui.holder.UserCenterItemHolder;
import app.ui.holder.UserCenterReadPointHolder;
import app.ui.holder.VipButtonHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.SelfCheckItem;

import java.util.Set;

/**
 * 用户中心的适配器
 */
public class UserCenterItemAdapter extends NewBaseViewAdapter {

    public UserCenterItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // All seven layouts are registered against the same SelfCheckItem class, so the class
        // cannot tell rows apart; adding an item type needs a layout here plus a branch in both
        // getLayoutId and onCreateHolder.
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_vip);
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_normal);
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_invite_code);
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_empty);
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_empty_max);
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_task);
        this.addViewType(SelfCheckItem.class, R.layout.item_user_center_empty_item);

    }

    @Override
    protected BaseViewHolder onCreateHolder(View view, Context context, int type, Object object) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // The holder comes from the item's own type, not from the int type argument. A
        // SelfCheckItem whose type matches none of the seven branches, or any other object, falls
        // through to null.
        if (object instanceof SelfCheckItem) {
            if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            SelfCheckItem item = (SelfCheckItem) object;
            if (item.getItemType() == SelfCheckItem.ItemType.vip) {
                return new VipButtonHolder(view, context);
            } else if (item.getItemType() == SelfCheckItem.ItemType.normal) {
                return new UserCenterIconHolder(view, context);
            } else if (item.getItemType() ==SelfCheckItem.ItemType.empty_line) {
                // empty_line, empty_line_max and empty_item all get EmptyViewHolder; only the
                // layout chosen in getLayoutId differs between them.
                return new EmptyViewHolder(view, context);
            } else if (item.getItemType() ==SelfCheckItem.ItemType.empty_line_max) {
                return new EmptyViewHolder(view, context);
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_item) {
                return new EmptyViewHolder(view, context);
            } else if (item.getItemType() == SelfCheckItem.ItemType.task_center) {
                return new UserCenterReadPointHolder(view, context);
            }else if (item.getItemType() == SelfCheckItem.ItemType.invite_code) {
                // invite_code rows use UserCenterItemHolder, whereas normal rows use
                // UserCenterIconHolder.
                return new UserCenterItemHolder(view, context);
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId(Object o, Set<Integer> types) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // The same item types are mapped here to layout ids. For example, a task_center item
        // yields item_user_center_task here and UserCenterReadPointHolder in onCreateHolder.
        if (o instanceof SelfCheckItem) {
            if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            SelfCheckItem item = (SelfCheckItem) o;
            if (item.getItemType() == SelfCheckItem.ItemType.vip) {
                return R.layout.item_user_center_vip;
            } else if (item.getItemType() == SelfCheckItem.ItemType.normal) {
                return R.layout.item_user_center_normal;
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_line) {
                return R.layout.item_user_center_empty;
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_line_max) {
                return R.layout.item_user_center_empty_max;
            } else if (item.getItemType() == SelfCheckItem.ItemType.task_center) {
                return R.layout.item_user_center_task;
            } else if (item.getItemType() == SelfCheckItem.ItemType.empty_item) {
                return R.layout.item_user_center_empty_item;
            }else if (item.getItemType() == SelfCheckItem.ItemType.invite_code) {
                return R.layout.item_user_center_invite_code;
            }
        }
        // Objects of other classes, or SelfCheckItems with an unmatched type, leave the choice to
        // the base class.
        return super.getLayoutId(o, types);
    }

    @Override
    protected void onRelease() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
