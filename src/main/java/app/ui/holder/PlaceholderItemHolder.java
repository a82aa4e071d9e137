/*
 * A holder whose lifecycle callbacks do no work at all. Its row keeps whatever its layout shows,
 * and binding, refreshing or recycling it changes nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseViewHolder;
public class PlaceholderItemHolder extends BaseViewHolder {

    public PlaceholderItemHolder(View v,Context context) {
        super(v, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }

    /**
     * The item's data is never read, so any item can be bound here.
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
