package com.aa.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kk.base.BaseItemHolder;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter of ListItem2 rows. Subclasses register one layout per data class in
 * onInitViewType (addViewType) and make the row holder in onCreateViewHolder; the adapter
 * inflates the layout, keeps the holder in the row view's tag and binds the row to it.
 */
public abstract class MyBaseAdapter<T, E> extends BaseAdapter {
    protected final String TAG = getClass().getSimpleName();
    private final Context context;
    private final ArrayList<ListItem2<T, E>> items = new ArrayList<>();
    private final List<Class<?>> dataClasses = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<BaseItemHolder<T, E>> holders = new ArrayList<>();
    private boolean typesReady;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract void onInitViewType();

    protected abstract BaseItemHolder<T, E> onCreateViewHolder(View itemView, Context context);

    protected abstract void onDestory();

    /**
     * Makes the holder of the row at position, whose view type was registered for dataType. By
     * default the holder of onCreateViewHolder(View, Context).
     */
    protected BaseItemHolder<T, E> onCreateViewHolder(View itemView, Context context, Type dataType, int position) {
        return onCreateViewHolder(itemView, context);
    }

    /** Rows whose data is an instance of dataClass use layoutRes. */
    protected void addViewType(Class<?> dataClass, int layoutRes) {
        dataClasses.add(dataClass);
        layouts.add(layoutRes);
    }

    private void ensureTypes() {
        if (!typesReady) {
            typesReady = true;
            onInitViewType();
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem2<T, E> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        ensureTypes();
        return Math.max(1, dataClasses.size());
    }

    @Override
    public int getItemViewType(int position) {
        ensureTypes();
        Object data = items.get(position).getData();
        if (data == null) return 0;
        for (int i = 0; i < dataClasses.size(); i++) {
            if (dataClasses.get(i) == data.getClass()) return i;
        }
        for (int i = 0; i < dataClasses.size(); i++) {
            if (dataClasses.get(i).isInstance(data)) return i;
        }
        return 0;
    }

    /** The layout of the row at position: the one registered for its view type. */
    protected Integer getResourceIdByItemViewType(int position) {
        ensureTypes();
        return layouts.get(getItemViewType(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemHolder<T, E> holder = null;
        if (convertView != null && convertView.getTag() instanceof BaseItemHolder) {
            holder = (BaseItemHolder<T, E>) convertView.getTag();
        } else {
            int viewType = getItemViewType(position);
            convertView = LayoutInflater.from(context).inflate(getResourceIdByItemViewType(position), parent, false);
            holder = onCreateViewHolder(convertView, context,
                    viewType < dataClasses.size() ? dataClasses.get(viewType) : null, position);
            convertView.setTag(holder);
            holder.performInit();
            holders.add(holder);
        }
        holder.performBind(getItem(position), position);
        return convertView;
    }

    public ListItem2<T, E> addItem(T data, E state) {
        return addItem(items.size(), data, state);
    }

    public ListItem2<T, E> addItem(int index, T data, E state) {
        ListItem2<T, E> item = new ListItem2<>(data, state);
        items.add(index, item);
        return item;
    }

    /** Adds a row whose state changes are told to listener. */
    public ListItem2<T, E> addItem(T data, E state, ItemStateListener<T, E> listener) {
        ListItem2<T, E> item = addItem(data, state);
        item.setOnAdapterItemStateChangeListener(listener);
        return item;
    }

    /** Adds an existing row (data, state and listeners kept) at the end. */
    public void addItem(ListItem2<T, E> item) {
        items.add(item);
    }

    /** Adds a row per entry of datas, with the state at the same index of states. */
    public void addItems(List<T> datas, List<E> states) {
        for (int i = 0; i < datas.size(); i++) {
            addItem(datas.get(i), states.get(i));
        }
    }

    public void delItem(ListItem2 item) {
        items.remove(item);
    }

    public ListItem2<T, E> delItem(int index) {
        return items.remove(index);
    }

    /** A copy of the rows: callers keep it as a snapshot while the adapter's rows are cleared and refilled. */
    public ArrayList<ListItem2<T, E>> getItems() {
        return new ArrayList<>(items);
    }

    public void clearItems() {
        items.clear();
    }

    /** Releases the adapter: the subclass's onDestory, then every holder made. */
    public void destory() {
        onDestory();
        for (BaseItemHolder<T, E> holder : holders) {
            holder.performDestroy();
        }
        holders.clear();
        items.clear();
    }
}
