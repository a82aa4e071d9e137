/*
 * Feeds ListItem2 rows to a RecyclerView, choosing each row's layout from layouts registered per
 * data class in hooks that run lazily once. getItemViewType resolves a row's layout and turns it
 * into its registration index; onCreateViewHolder turns that index back into the layout, inflates
 * it, has the subclass factory make a holder, initialises it once and records it. onBindViewHolder
 * binds the row and then calls onItemBound, and onViewRecycled runs the holder's recycle step.
 * release runs the release hooks and destroys every recorded holder. The row methods edit only the
 * backing list, so the caller notifies the RecyclerView.
 */
package com.kk.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A RecyclerView adapter of ListItem2 rows of any data class; the view type of a row is the
 * index of its layout in registration order. Subclasses register layouts per data class and make a holder per layout. The hooks are
 * known under several names: the adapter calls each registration and release name, and each
 * factory and layout name falls through to the next until one is overridden.
 */
public abstract class NewRecyclerViewAdapter<T extends BaseViewHolder> extends RecyclerView.Adapter<T> {
    private final Context context;
    private final ArrayList<ListItem2> items = new ArrayList<>();
    /**
     * Layouts per data class, in registration order; typesOf searches classes in that order and
     * getLayoutResId takes a class's first layout.
     */
    private final Map<Class<?>, Set<Integer>> layoutsByClass = new LinkedHashMap<>();
    /**
     * Distinct layouts in first-registration order; the index of a layout here is its view type,
     * and getLayoutId maps back.
     */
    private final List<Integer> layouts = new ArrayList<>();
    /**
     * Every holder created, kept until release destroys them.
     */
    private final List<BaseViewHolder> holders = new ArrayList<>();
    private boolean typesReady;

    public NewRecyclerViewAdapter(Context context) {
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

    protected void registerLayouts() {
    }

    protected void registerItemTypes() {
    }

    protected void onInitItemLayouts() {
    }

    protected void addViewType(Class<?> dataClass, int layoutRes) {
        Set<Integer> set = layoutsByClass.get(dataClass);
        if (set == null) {
            set = new LinkedHashSet<>();
            layoutsByClass.put(dataClass, set);
        }
        set.add(layoutRes);
        // A layout shared by two classes is stored once, so both get one view type. Example: A→L1,
        // B→L2, B→L1 gives layouts [L1, L2]; B rows default to L2, view type 1.
        if (!layouts.contains(layoutRes)) layouts.add(layoutRes);
    }

    private void ensureTypes() {
        if (!typesReady) {
            // Set before the hooks run, so a hook that reaches getLayoutId or getItemViewType does
            // not register twice.
            typesReady = true;
            onInitViewType();
            initViewTypes();
            registerLayouts();
            registerItemTypes();
            onInitItemLayouts();
        }
    }

    // ---- holder factory: onCreateViewHolder -> createItemHolder -> createViewHolder -> onCreateItemHolder ----
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType) {
        return createItemHolder(view, context, viewType);
    }

    protected BaseViewHolder createItemHolder(View view, Context context, int viewType) {
        return createViewHolder(view, context, viewType);
    }

    protected BaseViewHolder createViewHolder(View view, Context context, int viewType) {
        return onCreateItemHolder(view, context, viewType);
    }

    protected BaseViewHolder onCreateItemHolder(View view, Context context, int viewType) {
        // Reached only when none of the factory names is overridden.
        throw new IllegalStateException(getClass().getName() + " makes no holder");
    }

    // ---- layout choice: getItemLayout -> resolveLayout -> getLayoutForItem -> getItemLayoutId
    //      -> getLayoutResId (the first layout registered for the data's class) ----
    protected int getItemLayout(Object data, Set<Integer> viewTypes, int position) {
        return resolveLayout(data, viewTypes, position);
    }

    protected int resolveLayout(Object data, Set<Integer> viewTypes, int position) {
        return getLayoutForItem(data, viewTypes, position);
    }

    protected int getLayoutForItem(Object data, Set<Integer> viewTypes, int position) {
        return getItemLayoutId(data, viewTypes, position);
    }

    protected int getItemLayoutId(Object data, Set<Integer> viewTypes, int position) {
        return getLayoutResId(data, viewTypes, position);
    }

    protected int getLayoutResId(Object data, Set<Integer> viewTypes, int position) {
        // Throws NoSuchElementException when the set is empty, which happens only when nothing is
        // registered.
        return viewTypes.iterator().next();
    }

    /** The layout of view type viewType. */
    public int getLayoutId(int viewType) {
        ensureTypes();
        // viewType must be an index getItemViewType produced; any other value throws
        // IndexOutOfBoundsException.
        return layouts.get(viewType);
    }

    private Set<Integer> typesOf(Object data) {
        if (data != null) {
            // Exact class first, then the first registered class the data is an instance of; null
            // or unmatched data gets every layout, defaulting to the first one registered.
            Set<Integer> set = layoutsByClass.get(data.getClass());
            if (set != null) return set;
            for (Map.Entry<Class<?>, Set<Integer>> e : layoutsByClass.entrySet()) {
                if (e.getKey().isInstance(data)) return e.getValue();
            }
        }
        return new LinkedHashSet<>(layouts);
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
        // A layout the hooks return without registering gives index -1, clamped to view type 0.
        return Math.max(0, layouts.indexOf(getItemLayout(data, typesOf(data), position)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        // The factory gets no row data, since a holder is made per view type before any row is
        // bound to it.
        BaseViewHolder holder = onCreateViewHolder(view, context, viewType);
        holder.performInit();
        holders.add(holder);
        return (T) holder;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // The holder chooses between a fresh bind and a refresh of the same item; onItemBound then
        // sees the bound state.
        holder.performBind(items.get(position), position);
        onItemBound(holder, position);
    }

    @Override
    public void onViewRecycled(T holder) {
        // Lets the holder let go of its item before the RecyclerView reuses it.
        holder.performRecycle();
    }

    /** Called after holder was bound to the row at position. */
    protected void onItemBound(T holder, int position) {
    }

    // ---- release ----
    protected void onDestroy() {
    }

    protected void onDestory() {
    }

    protected void onRelease() {
    }

    protected void releaseResources() {
    }

    protected void onReleaseItems() {
    }

    public void release() {
        // Release hooks run first, then each holder's destroy step; afterwards the adapter reports
        // zero rows.
        onDestroy();
        onDestory();
        onRelease();
        releaseResources();
        onReleaseItems();
        for (BaseViewHolder holder : holders) {
            holder.performDestroy();
        }
        holders.clear();
        items.clear();
    }

    // ---- rows ----
    public ListItem2 addItem(Object data, Object extra) {
        return addItem(data, extra, null);
    }

    @SuppressWarnings("unchecked")
    public ListItem2 addItem(Object data, Object extra, ItemClickListener listener) {
        ListItem2 item = new ListItem2(data, extra);
        item.setClickListener(listener);
        // Appended at the end; the click listener may be null.
        items.add(item);
        return item;
    }

    /** Adds a row made elsewhere. */
    public ListItem2 addItem(ListItem2 item) {
        // Added as given, so the same instance may appear at several positions.
        items.add(item);
        return item;
    }

    public ListItem2 getItem(int position) {
        return items.get(position);
    }

    public List<ListItem2> getItems() {
        return items;
    }

    public ListItem2 removeItem(int position) {
        return items.remove(position);
    }

    public void clearItems() {
        items.clear();
    }
}
