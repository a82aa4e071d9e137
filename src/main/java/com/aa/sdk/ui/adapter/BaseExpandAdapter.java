/*
 * Backs an ExpandableListView from a list of ListItem2 groups, each of whose data, when it is a
 * GroupItem, supplies the child rows. Layouts are registered lazily: the first getGroupView or
 * getChildView runs both init hooks once. Rows reuse the holder kept in a recycled view's tag, and
 * every holder created is kept so destory can call performDestroy on each.
 */
package com.aa.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.kk.base.BaseItemHolder;
import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView adapter: each group row's data is a GroupItem holding the child rows.
 * Subclasses register the group and child layouts and make the holders.
 */
public abstract class BaseExpandAdapter<GT, GE, CT, CE> extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<ListItem2<GT, GE>> groups = new ArrayList<>();
    /**
     * Grows with every inflated row, not with reuse; only destory empties it.
     */
    private final List<BaseItemHolder<?, ?>> holders = new ArrayList<>();
    /**
     * One layout per kind: a later addGroupViewType or addChildViewType call replaces the earlier
     * one.
     */
    private int groupLayout;
    private int childLayout;
    private boolean typesReady;

    public BaseExpandAdapter(Context context) {
        this.context = context;
    }

    protected abstract void onInitGroupViewType();

    protected abstract void onInitChildViewType();

    protected abstract BaseItemHolder<GT, GE> onCreateGroupViewHolder(View itemView, Context context);

    protected abstract BaseItemHolder<CT, CE> onCreateChildViewHolder(View itemView, Context context);

    protected abstract void onDestory();

    protected void addGroupViewType(int layoutRes) {
        groupLayout = layoutRes;
    }

    protected void addChildViewType(int layoutRes) {
        childLayout = layoutRes;
    }

    /**
     * Runs when the first row view is built rather than in the constructor; typesReady is set
     * first, so a hook that builds a view cannot run the hooks again.
     */
    private void ensureTypes() {
        if (!typesReady) {
            typesReady = true;
            onInitGroupViewType();
            onInitChildViewType();
        }
    }

    public ListItem2<GT, GE> addItemGroup(GT data, GE state) {
        return addItemGroup(data, state, null);
    }

    public ListItem2<GT, GE> addItemGroup(GT data, GE state, ItemStateListener<GT, GE> listener) {
        ListItem2<GT, GE> group = new ListItem2<>(data, state);
        // The listener may be null, as the two-argument form passes.
        group.setOnAdapterItemStateChangeListener(listener);
        groups.add(group);
        return group;
    }

    private GroupItem<?, ?> children(int groupPosition) {
        Object data = groups.get(groupPosition).getData();
        // A group whose data is not a GroupItem has no children.
        return data instanceof GroupItem ? (GroupItem<?, ?>) data : null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupItem<?, ?> g = children(groupPosition);
        return g == null ? 0 : g.getChildCount();
    }

    @Override
    public ListItem2<GT, GE> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ListItem2<CT, CE> getChild(int groupPosition, int childPosition) {
        // Valid only for groups with children: for a group whose data is not a GroupItem,
        // children() is null and getChildrenCount reports 0, so there is no child position to ask
        // for.
        return (ListItem2<CT, CE>) children(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so ids shift when groups are added or
        // cleared.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ensureTypes();
        BaseItemHolder<GT, GE> holder;
        // A recycled view carries its holder in the tag; only a view without one is inflated,
        // given a new holder, initialized and tracked.
        if (convertView != null && convertView.getTag() instanceof BaseItemHolder) {
            holder = (BaseItemHolder<GT, GE>) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(groupLayout, parent, false);
            holder = onCreateGroupViewHolder(convertView, context);
            convertView.setTag(holder);
            holder.performInit();
            holders.add(holder);
        }
        holder.performBind(getGroup(groupPosition), groupPosition);
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ensureTypes();
        BaseItemHolder<CT, CE> holder;
        if (convertView != null && convertView.getTag() instanceof BaseItemHolder) {
            holder = (BaseItemHolder<CT, CE>) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(childLayout, parent, false);
            holder = onCreateChildViewHolder(convertView, context);
            convertView.setTag(holder);
            holder.performInit();
            holders.add(holder);
        }
        // The group index is set before binding so the child holder knows which group its row
        // belongs to.
        holder.setPosGroupIndex(groupPosition);
        holder.performBind(getChild(groupPosition, childPosition), childPosition);
        return convertView;
    }

    public void clear() {
        // Drops the groups but keeps the holders for destory.
        groups.clear();
    }

    public void destory() {
        // The subclass hook runs first, then every holder is destroyed and both lists are emptied.
        onDestory();
        for (BaseItemHolder<?, ?> holder : holders) {
            holder.performDestroy();
        }
        holders.clear();
        groups.clear();
    }
}
