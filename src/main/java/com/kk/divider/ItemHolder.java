/*
 * Contract for binding one ListItem2 of DATA and STATE to a view. AbstractItemHolder leaves
 * refresh to its subclasses.
 */
package com.kk.divider;

import android.view.View;
import com.aa.sdk.ui.adapter.ListItem2;

public interface ItemHolder<DATA, STATE> {
    void bindItem(ListItem2<DATA, STATE> item); //绑定数据

    ListItem2<DATA, STATE> getItem(); //获取数据

    void onBind(); //触发绑定回调

    void onUnbind();

    View getItemView();

    void initItemView();

    void recycleItem(); //触发onRecycle回调

    void destroyItem(); //触发onDestroy回调

    void refresh();
}
