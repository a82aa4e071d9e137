package com.kk.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa.sdk.ui.adapter.ListItem2;

/**
 * The holder of one list row, for ListView adapters (kept in the row view's tag) and
 * RecyclerView adapters alike. The adapter calls performInit once, performBind for each row
 * shown, performRecycle/performDestroy when the row or the list goes away. Subclasses override
 * the hooks they need; several names stand for one step (init, bind, refresh, reset, recycle,
 * destroy) and each step calls all of its names.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The code passed with the click of a check box inside a row. */
    protected static final int CODE_ON_CHILDVIEW_CHECKED = 1;
    /** The holder's name, for logs and as the source tag of the screens it opens. */
    protected final String tag = getClass().getSimpleName();
    private final Context context;
    private ListItem2 listItem;
    /** The row's position in the adapter, set before each bind. */
    protected int position;
    protected int posIndex;
    /** The group position of an expandable list's child row. */
    protected int posGroupIndex;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public ListItem2 getItem() {
        return listItem;
    }

    public ListItem2 getListItem() {
        return listItem;
    }

    public Context getContext() {
        return context;
    }

    public Context getMyContext() {
        return context;
    }

    public View getItemView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public int getPosIndex() {
        return posIndex;
    }

    public int getPosGroupIndex() {
        return posGroupIndex;
    }

    public void setPosGroupIndex(int posGroupIndex) {
        this.posGroupIndex = posGroupIndex;
    }

    public int getItemPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V find(int id) {
        return (V) itemView.findViewById(id);
    }

    // ---- called by the adapters ----

    public void performInit() {
        View v = itemView;
        onInitViews(v);
        initViews(v);
        initView(v);
        bindViews(v);
        onAttachView(v);
    }

    /** Binds item at position; the same item again only refreshes the views. */
    public void performBind(ListItem2 item, int position) {
        this.position = position;
        this.posIndex = position;
        bindItem(item);
    }

    /** Binds item; the same item again only refreshes the views. */
    public void bindItem(ListItem2 item) {
        if (!isNewItem(item)) {
            performRefresh();
            return;
        }
        if (listItem != null) {
            performRecycle();
        }
        listItem = item;
        onResetViews();
        resetViews();
        releaseViews();
        onBindItem();
        bindItem();
        bindData();
        onBindData();
        fillData();
        bindViews();
        onAttach();
        onStart();
    }

    /** Whether item is to be bound afresh rather than refreshed. */
    protected boolean isNewItem(ListItem2 item) {
        return item != listItem;
    }

    public void performRefresh() {
        onRefreshView();
        refreshView();
        refreshViews();
        refreshData();
        onRefresh();
        refresh();
        rebind();
        onReload();
        onResume();
    }

    public void performRecycle() {
        onRecycleItem();
        recycleItem();
        onRecycle();
        onDetach();
        onPause();
    }

    public void performDestroy() {
        onDestroy();
        destroy();
        destroyViews();
        onRelease();
    }

    // ---- init ----
    protected void onInitViews(View itemView) {
    }

    protected void initViews(View itemView) {
    }

    protected void initView(View itemView) {
    }

    protected void bindViews(View itemView) {
    }

    protected void onAttachView(View itemView) {
    }

    // ---- bind ----
    protected void onBindItem() {
    }

    protected void bindItem() {
    }

    protected void bindData() {
    }

    protected void onBindData() {
    }

    protected void fillData() {
    }

    protected void bindViews() {
    }

    protected void onAttach() {
    }

    protected void onStart() {
    }

    // ---- refresh (the same item bound again) ----
    protected void onRefreshView() {
    }

    protected void refreshView() {
    }

    protected void refreshViews() {
    }

    protected void refreshData() {
    }

    protected void onRefresh() {
    }

    protected void refresh() {
    }

    protected void rebind() {
    }

    protected void onReload() {
    }

    protected void onResume() {
    }

    // ---- reset (before a new item is bound) ----
    protected void onResetViews() {
    }

    protected void resetViews() {
    }

    protected void releaseViews() {
    }

    // ---- recycle (the bound item leaves the row) ----
    protected void onRecycleItem() {
    }

    protected void recycleItem() {
    }

    protected void onRecycle() {
    }

    protected void onDetach() {
    }

    protected void onPause() {
    }

    // ---- destroy ----
    protected void onDestroy() {
    }

    protected void destroy() {
    }

    protected void destroyViews() {
    }

    protected void onRelease() {
    }
}
