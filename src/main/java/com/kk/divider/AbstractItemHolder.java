/*
 * Base RecyclerView view holder that keeps one bound ListItem2 and turns the ItemHolder calls into
 * subclass hooks. bindItem drives the flow: the same item again calls releaseViews, while a new
 * item first lets onRecycle see the old one, then stores the new one and calls bindViews.
 * initItemView, recycleItem and destroyItem forward to initView, onRecycle and onDestroy. Those
 * lifecycle methods are final, so subclasses change behaviour only through the hooks.
 */
package com.kk.divider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.aa.sdk.ui.adapter.ListItem2;

public abstract class AbstractItemHolder extends RecyclerView.ViewHolder implements ItemHolder {
    /**
     * Simple name of the runtime subclass, for example "FooHolder" for a subclass named FooHolder,
     * not of this abstract class.
     */
    protected final String className = getClass().getSimpleName();
    private final Context context;
    /**
     * Stays null until the first non-null bindItem, and is replaced only there.
     */
    protected ListItem2 item = null;

    //view
    private View itemView = null;
    private String tag;

    public AbstractItemHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void bindItem(ListItem2 item) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null item is ignored, so the held item and its views stay as they are.
        if (item == null) return;
        // Binding the instance already held counts as no change and calls releaseViews, not
        // bindViews.
        if (!isItemChanged(item)) {
            onUnbind();
        } else {
            // Recycling happens before the field is overwritten, so onRecycle can still read the
            // old item through getItem. It is skipped on the first bind, when nothing is held.
            if (this.item != null) {
                recycleItem();
            }

            this.item = item;
            onBind();
        }
    }

    /**
     * 检查数据与ViewHolder中的数据是否一致
     *
     * @param item 需要更新的数据
     * @return 数据不一致返回true
     */
    protected boolean isItemChanged(ListItem2 item) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Compares references, not equals, so an equal but distinct object counts as changed.
        // Subclasses may override this for a content check.
        return this.item != item;
    }

    @Override
    public final ListItem2 getItem() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return item;
    }

    /**
     * 重新绑定Item
     */
    @Override
    public final void onBind() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        bindViews();
    }

    @Override
    public final void onUnbind() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        releaseViews();
    }

    @Override
    public final View getItemView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return itemView;
    }

    @Override
    public final void initItemView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        initView(getItemView());
    }

    @Override
    public final void recycleItem() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        onRecycle();
    }

    @Override
    public final void destroyItem() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        onDestroy();
    }

    /**
     * bindItem内部使用
     */
    protected abstract void bindViews();

    /**
     * onUnbind内部使用
     */
    protected abstract void releaseViews();

    /**
     * Receives the view passed to the constructor, and runs only when initItemView is called.
     */
    protected abstract void initView(View itemView);

    protected abstract void onRecycle();

    protected abstract void onDestroy();

    @SuppressWarnings("unchecked")
    protected final <V extends View> V findView(int id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Unchecked cast: V is inferred from the caller's assignment, so a mismatched type throws
        // ClassCastException there. An id with no matching view gives null.
        return (V) itemView.findViewById(id);
    }

    public final Context getContext() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return context;
    }

    public String getTag() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return tag;
    }

    /**
     * Returns this so calls can be chained. The tag is kept in this holder, not on the view.
     */
    public AbstractItemHolder setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
