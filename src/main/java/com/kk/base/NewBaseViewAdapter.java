/*
 * Turns a list of ListItem2 rows into ListView rows, choosing each row's layout from layouts that
 * subclasses register per data class. Registration runs lazily through the hooks in ensureTypes
 * the first time a view type or layout is needed. getView resolves the row's layout and reuses a
 * convert view only if it was inflated for that layout; otherwise it inflates one, has the
 * subclass factory make a holder, initialises it once and records it, then binds the row. release
 * runs the release hooks and destroys every recorded holder. The row methods only edit the backing
 * list and do not notify the list view.
 */
package com.kk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A ListView adapter of ListItem2 rows of any data class. Subclasses register layouts per data
 * class (addViewType) and make a BaseViewHolder per layout; when a class has several layouts,
 * getLayoutId picks one per row. A view type is the index of a layout in registration order.
 * The registration, holder and release hooks are known under several names: the adapter calls
 * each of them, and each factory name falls through to the next until one is overridden.
 */
public abstract class NewBaseViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The live row list; getView and getItem read it straight by position.
     */
    private final ArrayList<ListItem2> items = new ArrayList<>();
    /**
     * Layouts per data class, both kept in registration order: typesOf searches classes in that
     * order and getLayoutId takes a class's first layout.
     */
    private final Map<Class<?>, Set<Integer>> layoutsByClass = new LinkedHashMap<>();
    /**
     * Distinct layouts in first-registration order; a row's view type is its layout's index here.
     */
    private final List<Integer> layouts = new ArrayList<>();
    /**
     * Every holder getView has made, kept until release destroys them.
     */
    private final List<BaseViewHolder> holders = new ArrayList<>();
    private boolean typesReady;

    public NewBaseViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    // ---- registration ----
    protected void onInitViewType() {
    }

    protected void initViewTypes() {
    }

    protected void onInitLayouts() {
    }

    protected void addViewType(Class<?> dataClass, int layoutRes) {
        Set<Integer> set = layoutsByClass.get(dataClass);
        if (set == null) {
            set = new LinkedHashSet<>();
            layoutsByClass.put(dataClass, set);
        }
        // A layout registered for two classes is stored once, so both share one view type.
        // Example: A→L1, B→L2, B→L1 gives layouts [L1, L2]; A rows are type 0, and B rows default
        // to L2, type 1.
        set.add(layoutRes);
        if (!layouts.contains(layoutRes)) layouts.add(layoutRes);
    }

    private void ensureTypes() {
        if (!typesReady) {
            // Set before the hooks run, so a hook that asks for the view type count does not start
            // registration again.
            typesReady = true;
            onInitViewType();
            initViewTypes();
            onInitLayouts();
        }
    }

    // ---- holder factory: onCreateViewHolder -> createViewHolder -> onCreateHolder -> onCreateItemHolder ----
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object data) {
        return createViewHolder(view, context, viewType, data);
    }

    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object data) {
        return onCreateHolder(view, context, viewType, data);
    }

    protected BaseViewHolder onCreateHolder(View view, Context context, int viewType, Object data) {
        return onCreateItemHolder(view, context, viewType, data);
    }

    protected BaseViewHolder onCreateItemHolder(View view, Context context, int viewType, Object data) {
        // Reached only when none of the factory names is overridden.
        throw new IllegalStateException(getClass().getName() + " makes no holder");
    }

    // ---- layout choice: getLayoutForPosition -> getLayoutResId(item,set,pos) -> getLayoutResId(data,set)
    //      -> getItemLayoutId -> getLayoutId (the first layout registered for the data's class) ----
    protected int getLayoutForPosition(ListItem2 item, Set<Integer> viewTypes, int position) {
        return getLayoutResId(item, viewTypes, position);
    }

    protected int getLayoutResId(ListItem2 item, Set<Integer> viewTypes, int position) {
        return getLayoutResId(item.getData(), viewTypes);
    }

    protected int getLayoutResId(Object data, Set<Integer> viewTypes) {
        return getItemLayoutId(data, viewTypes);
    }

    protected int getItemLayoutId(Object data, Set<Integer> viewTypes) {
        return getLayoutId(data, viewTypes);
    }

    protected int getLayoutId(Object data, Set<Integer> viewTypes) {
        // An empty set, which happens only when nothing is registered at all, throws
        // NoSuchElementException here.
        return viewTypes.iterator().next();
    }

    private Set<Integer> typesOf(Object data) {
        // Exact class first, then the first registered class the data is an instance of; null or
        // unmatched data gets every layout, so its default is the first layout registered.
        if (data != null) {
            Set<Integer> set = layoutsByClass.get(data.getClass());
            if (set != null) return set;
            for (Map.Entry<Class<?>, Set<Integer>> e : layoutsByClass.entrySet()) {
                if (e.getKey().isInstance(data)) return e.getValue();
            }
        }
        return new LinkedHashSet<>(layouts);
    }

    private int layoutOf(int position) {
        ensureTypes();
        // position must lie within the rows, else ArrayList throws.
        ListItem2 item = items.get(position);
        return getLayoutForPosition(item, typesOf(item.getData()), position);
    }

    // ---- release ----
    protected void onDestroy() {
    }

    protected void onDestory() {
    }

    protected void releaseResources() {
    }

    protected void onRelease() {
    }

    /** Releases the adapter: its release hooks, then every holder made. */
    public void release() {
        // Release hooks run first, then each holder's destroy step; afterwards the adapter reports
        // zero rows.
        onDestroy();
        onDestory();
        releaseResources();
        onRelease();
        for (BaseViewHolder holder : holders) {
            holder.performDestroy();
        }
        holders.clear();
        items.clear();
    }

    // ---- BaseAdapter ----
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows are inserted or removed before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        ensureTypes();
        // At least one type, even before any layout is registered.
        return Math.max(1, layouts.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A layout the layout hooks return without registering gives index -1, clamped here to
        // view type 0.
        return Math.max(0, layouts.indexOf(layoutOf(position)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = layoutOf(position);
        BaseViewHolder holder;
        // The layout id doubles as a view tag key: a convert view inflated for another layout has
        // no tag under that key, so it is not reused and a new view is inflated.
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder
                && Integer.valueOf(layout).equals(convertView.getTag(layout))) {
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            // The factory gets the layout's index as view type plus the row's data; performInit
            // then runs once per inflated view.
            holder = onCreateViewHolder(convertView, context, layouts.indexOf(layout), items.get(position).getData());
            convertView.setTag(holder);
            convertView.setTag(layout, layout);
            holder.performInit();
            holders.add(holder);
        }
        // Bound on every call, reused or new; the holder itself chooses between a fresh bind and a
        // refresh.
        holder.performBind(items.get(position), position);
        return convertView;
    }

    // ---- rows ----
    public ListItem2 addItem(Object data, Object extra) {
        return addItem(data, extra, null);
    }

    public ListItem2 addItem(Object data, Object extra, ItemClickListener listener) {
        return insert(items.size(), data, extra, listener);
    }

    public ListItem2 insert(int index, Object data, Object extra) {
        return insert(index, data, extra, null);
    }

    @SuppressWarnings("unchecked")
    public ListItem2 insert(int index, Object data, Object extra, ItemClickListener listener) {
        ListItem2 item = new ListItem2(data, extra);
        item.setClickListener(listener);
        // index may run from 0 to the row count; the click listener may be null.
        items.add(index, item);
        return item;
    }

    public ListItem2 getListItem(int position) {
        return items.get(position);
    }

    public List<ListItem2> getItems() {
        // The live list: edits through it take effect without going through the row methods.
        return items;
    }

    public ListItem2 removeItem(int position) {
        return items.remove(position);
    }

    public void clearItems() {
        items.clear();
    }
}
