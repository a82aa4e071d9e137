/*
 * Shows a blank list row. No hook finds a view, reads item data or holds state, so the inflated
 * layout is shown unchanged whatever item it is bound to.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
/**
 * The class has no fields, so a single instance can be bound to any item, in any order, without
 * carrying anything over from a previous bind.
 */
public class EmptyViewHolder extends BaseItemHolder {

    public EmptyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void refreshData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
