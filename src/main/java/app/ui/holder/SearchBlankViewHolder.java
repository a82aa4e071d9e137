/*
 * Shows nothing: every lifecycle hook, from view setup through binding, refresh, recycling and
 * destruction, leaves the inflated row untouched, so the row only takes up whatever space its
 * layout gives it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseViewHolder;

public class SearchBlankViewHolder extends BaseViewHolder {

    /**
     * Passes the inflated row and its context straight to BaseViewHolder; this class keeps no
     * fields, so there is nothing to release in onDestroy.
     */
    public SearchBlankViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
