/*
 * Holds the rows as ListItem2 entries and maps each row's data to a layout, whose index in the
 * registration list is its view type. The registration hooks run once, lazily, before the first
 * view type or layout is asked for. getItemViewType picks the data's layout set and one layout
 * from it; onCreateViewHolder inflates that layout and asks the factory hooks for a holder. Every
 * holder made is kept so destroy can release it, and the holder last bound to each position is
 * kept for getHolder. None of the row methods notifies RecyclerView, so callers must send the
 * matching notify calls.
 */
package com.kk.divider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A RecyclerView adapter of ListItem2 rows bound to AbstractItemHolder (or BaseViewHolder)
 * holders; the view type of a row is the index of its layout in registration order. Subclasses register layouts per data class and
 * make a holder per layout. Hooks known under several names: each registration and release name
 * is called, and each factory and layout name falls through to the next until one is overridden.
 */
public abstract class RecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<ListItem2> items = new ArrayList<>();
    /**
     * Maps each data class to its layouts in registration order; the first is the default layout
     * for that class.
     */
    private final Map<Class<?>, Set<Integer>> layoutsByClass = new LinkedHashMap<>();
    /**
     * Holds every layout once; a layout's index here is its view type.
     */
    private final List<Integer> layouts = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> holders = new ArrayList<>();
    private final Map<Integer, T> boundHolders = new HashMap<>();
    private boolean typesReady;

    public RecyclerViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getCtx() {
        return context;
    }

    // ---- registration ----
    protected void onInitViewType() {
    }

    protected void initViewTypes() {
    }

    protected void registerLayouts() {
    }

    protected void registerViewType(Class<?> dataClass, int layoutRes) {
        // Registering the same class and layout twice changes nothing.
        Set<Integer> set = layoutsByClass.get(dataClass);
        if (set == null) {
            set = new LinkedHashSet<>();
            layoutsByClass.put(dataClass, set);
        }
        set.add(layoutRes);
        if (!layouts.contains(layoutRes)) layouts.add(layoutRes);
    }

    protected void addViewType(Class<?> dataClass, int layoutRes) {
        registerViewType(dataClass, layoutRes);
    }

    private void ensureTypes() {
        if (!typesReady) {
            // The flag is set before the hooks run, so a hook that asks for a layout does not
            // start registration again.
            typesReady = true;
            onInitViewType();
            initViewTypes();
            registerLayouts();
        }
    }

    // ---- holder factory: createViewHolder -> onCreateViewHolder -> onCreateItemHolder ----
    protected RecyclerView.ViewHolder createViewHolder(View view, Context context, int viewType) {
        return onCreateViewHolder(view, context, viewType);
    }

    protected RecyclerView.ViewHolder onCreateViewHolder(View view, Context context, int viewType) {
        return onCreateItemHolder(view, context, viewType);
    }

    protected RecyclerView.ViewHolder onCreateItemHolder(View view, Context context, int viewType) {
        // Reached only when none of the factory hooks is overridden.
        throw new IllegalStateException(getClass().getName() + " makes no holder");
    }

    // ---- layout choice: getLayoutResId -> getItemLayoutId (the first layout of the data's class) ----
    protected int getLayoutResId(Object data, Set<Integer> viewTypes) {
        return getItemLayoutId(data, viewTypes);
    }

    protected int getItemLayoutId(Object data, Set<Integer> viewTypes) {
        // Needs at least one layout in the set; an empty set makes next() throw
        // NoSuchElementException.
        return viewTypes.iterator().next();
    }

    private Set<Integer> typesOf(Object data) {
        if (data != null) {
            // The exact class is tried first, then the first registered class the data is an
            // instance of, so a subclass uses its parent's layouts. Null or unknown data may use
            // any layout.
            Set<Integer> set = layoutsByClass.get(data.getClass());
            if (set != null) return set;
            for (Map.Entry<Class<?>, Set<Integer>> e : layoutsByClass.entrySet()) {
                if (e.getKey().isInstance(data)) return e.getValue();
            }
        }
        return new LinkedHashSet<>(layouts);
    }

    /** The layout of view type viewType. */
    public int getLayoutId(int viewType) {
        ensureTypes();
        return layouts.get(viewType);
    }

    /** The holder last bound to the row at position, or null. */
    public T getHolder(int position) {
        return boundHolders.get(position);
    }

    // ---- RecyclerView.Adapter ----
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ensureTypes();
        Object data = items.get(position).getData();
        // A layout that was never registered gives -1, which is clamped to view type 0, the first
        // layout.
        return Math.max(0, layouts.indexOf(getLayoutResId(data, typesOf(data))));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(viewType), parent, false);
        RecyclerView.ViewHolder holder = createViewHolder(view, context, viewType);
        // Holders of either base class get their one-time init right after creation; other holders
        // are used as made.
        if (holder instanceof AbstractItemHolder) {
            ((AbstractItemHolder) holder).initItemView();
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).performInit();
        }
        // Kept so destroy can release every holder made, including ones no longer attached.
        holders.add(holder);
        return (T) holder;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // A reused holder is first unmapped from its old position. A holder bound at 3 and then at
        // 10 leaves only the entry for 10.
        boundHolders.values().remove(holder);
        boundHolders.put(position, holder);
        if (holder instanceof AbstractItemHolder) {
            ((AbstractItemHolder) holder).bindItem(items.get(position));
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).performBind(items.get(position), position);
        }
        onItemBound(holder, position);
    }

    /** Called after holder was bound to the row at position. */
    protected void onItemBound(T holder, int position) {
    }

    // ---- release ----
    protected void releaseResources() {
    }

    protected void onDestory() {
    }

    protected void onRelease() {
    }

    protected void onDestroy() {
    }

    /** Releases the adapter: its release hooks, then every holder made. */
    public void destroy() {
        // All four release hooks run, in this order, before the holders are destroyed.
        releaseResources();
        onDestory();
        onRelease();
        onDestroy();
        for (RecyclerView.ViewHolder holder : holders) {
            if (holder instanceof AbstractItemHolder) {
                ((AbstractItemHolder) holder).destroyItem();
            } else if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).performDestroy();
            }
        }
        holders.clear();
        boundHolders.clear();
        items.clear();
    }

    // ---- rows ----
    public ListItem2 addItem(Object data, Object state) {
        return addItem(data, state, null);
    }

    @SuppressWarnings("unchecked")
    public ListItem2 addItem(Object data, Object state, ItemStateListener listener) {
        ListItem2 item = new ListItem2(data, state);
        item.setOnAdapterItemStateChangeListener(listener);
        items.add(item);
        return item;
    }

    @SuppressWarnings("unchecked")
    public ListItem2 insertItem(int index, Object data, Object state) {
        ListItem2 item = new ListItem2(data, state);
        items.add(index, item);
        return item;
    }

    public ListItem2 removeItem(int position) {
        return items.remove(position);
    }

    public ListItem2 getItem(int position) {
        return items.get(position);
    }

    public List<ListItem2> getItems() {
        // This is the adapter's own list, so changes made through it change the rows.
        return items;
    }

    public void clearItems() {
        items.clear();
    }
}
