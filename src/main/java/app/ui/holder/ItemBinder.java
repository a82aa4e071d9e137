/*
 * Contract for holders that find views, take data, render, recycle and detach.
 */
package app.ui.holder;

import android.view.View;

public interface ItemBinder<T> {

    void bindViews(View parent);

    void setData(T data);

    boolean canBind(T data);

    void onBind();

    void onRecycle();

    void onDetach();

}
