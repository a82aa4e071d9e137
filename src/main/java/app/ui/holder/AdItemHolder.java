/*
 * Shows an advertisement view inside a list row. The row's root view serves as the container.
 * Binding takes the ad's view out of any previous parent and puts it in that container, replacing
 * any child already there. The other lifecycle hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.model.AdItem;

/**
 * 广告holder
 *
 */
public class AdItemHolder extends com.kk.base.BaseViewHolder {

    private ViewGroup adContainer;

    public AdItemHolder(View itemView, Context context) {
        super(itemView, context);
        adContainer = (ViewGroup) itemView;
    }

    @Override
    protected void onInitViews(View itemView) {

    }

    @Override
    protected void onBindItem() {

        AdItem mAdItem = null;
        if (getItem().getData() instanceof AdItem) {
            mAdItem = (AdItem) getItem().getData();
        }

        if (mAdItem == null) return;
        View view = mAdItem.getAdvView();
        if (view != null) {
            // A view can have only one parent, so addView would throw if the ad view were still
            // attached elsewhere. Every child of the old parent is removed, not just the ad view.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            adContainer.addView(view);
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onDestroy() {

    }
}
