/*
 * A holder whose lifecycle callbacks do no work at all. A row using it shows its inflated layout
 * unchanged, whatever item it is bound to.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseViewHolder;
public class EmptyItemHolder extends BaseViewHolder {

    public EmptyItemHolder(View v,Context context) {
        super(v, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    /**
     * Binding ignores the item's data, so every row of this type looks the same.
     */
    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }
}
