/*
 * Keeps an action bar's title and item list, and once bind receives the inflated bar, looks up its
 * parts and places item views into the left or right container. Items added before bind are only
 * recorded and are attached during bind; items added afterwards are attached at once. The title
 * and the item list are the source the views are updated from.
 */
package com.aa.sdk.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a screen's action bar (title and item views) and, once the bar view is inflated,
 * gives access to its parts: the back icon, the title, the left layout, the item container and the
 * bottom border.
 */
public class ActionBarConfig {

    private String title;
    private int icon;
    private final List<ActionBarItem> items = new ArrayList<ActionBarItem>();

    /**
     * Set only by bind, and null until then or when the bar isn't a ViewGroup; it decides whether
     * newly added items go straight onto the screen.
     */
    private ViewGroup viewGroup;
    private TextView titleView;
    private ImageView iconView;
    private LinearLayout leftLayout;
    private ViewGroup itemLayout;
    private View borderView;
    private View.OnClickListener itemClickListener;

    public ActionBarConfig(String title) {
        this.title = title;
    }

    /**
     * Binds the inflated bar view. The left layout calls {@code back}; clickable items call
     * {@code itemClick}.
     */
    void bind(View bar, View.OnClickListener back, View.OnClickListener itemClick) {
        this.viewGroup = bar instanceof ViewGroup ? (ViewGroup) bar : null;
        this.itemClickListener = itemClick;
        this.titleView = (TextView) bar.findViewById(R.id.action_bar_title);
        this.iconView = (ImageView) bar.findViewById(R.id.action_bar_icon);
        this.leftLayout = (LinearLayout) bar.findViewById(R.id.action_bar_left_linear_layout);
        this.itemLayout = (ViewGroup) bar.findViewById(R.id.action_bar_item_layout);
        this.borderView = bar.findViewById(R.id.action_bar_border);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (leftLayout != null) {
            leftLayout.setOnClickListener(back);
        }
        // Stored items are attached last, after the containers are found, so that items added
        // before bind appear.
        for (ActionBarItem item : items) {
            attach(item);
        }
    }

    private void attach(ActionBarItem item) {
        View v = item.getView();
        if (v == null) {
            return;
        }
        ViewGroup parent = item.left ? leftLayout : itemLayout;
        // An item whose container is missing from the layout stays in the list but is not shown.
        if (parent == null) {
            return;
        }
        // A view can have only one parent, so it is detached first; otherwise addView would throw,
        // for example when bind runs again with a new bar.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        parent.addView(v);
        // All clickable items share the one listener from bind, so that listener has to tell items
        // apart by the clicked view.
        if (item.clickable) {
            v.setOnClickListener(itemClickListener);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public int getIcon() {
        return icon;
    }

    /**
     * This is the live list, so adding to it directly skips attaching the view.
     */
    public List<ActionBarItem> getItems() {
        return items;
    }

    public void setItems(List<ActionBarItem> list) {
        removeAllItems();
        if (list != null) {
            for (ActionBarItem item : list) {
                addItemView(item);
            }
        }
    }

    public void addItemView(ActionBarItem item) {
        if (item == null) {
            return;
        }
        items.add(item);
        if (viewGroup != null) {
            attach(item);
        }
    }

    public void removeAllItems() {
        // Views are removed from whatever parent they have, bound or not, before the list is
        // cleared.
        for (ActionBarItem item : items) {
            View v = item.getView();
            if (v != null && v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        items.clear();
    }

    public View getChildItemView(int index) {
        // Out-of-range indexes give null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index).getView();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public View getBorderView() {
        return borderView;
    }

    /**
     * One view in the bar: by default on the right and not clickable.
     */
    public static class ActionBarItem {
        private final View view;
        private boolean clickable;
        private boolean left;

        public ActionBarItem(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public void setLeft(boolean left) {
            this.left = left;
        }
    }
}
