/*
 * Places a prebuilt advertisement view inside the row's own root view when a list row is bound.
 * The constructor treats the item view itself as the container. onBindItem takes the view out of
 * the bound AdItem, detaches it from any earlier parent, clears the container and adds it. The
 * other lifecycle hooks do no layout work.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aa.sdk.ui.adapter.ListItem;
import com.zalratec.model.AdItem;

import com.kk.base.BaseItemHolder;

public class AdvViewHolder extends BaseItemHolder<ListItem, ItemFlags> {
    private ViewGroup container;

    @Override
    protected void onInitViews(View view) {
        System.currentTimeMillis();

    }

    public AdvViewHolder(View itemView, Context context) {
        super(itemView, context);
        // The row's root is cast to ViewGroup, so the inflated layout must have a ViewGroup at its
        // root or construction throws.
        this.container = (ViewGroup) itemView;
    }

    @Override
    protected void onBindItem() {
        System.currentTimeMillis();

        ListItem itemData = getItem().getData();

        AdItem adItem = null;
        if (itemData instanceof AdItem) {
            adItem = (AdItem) itemData;
        }

        // Rows whose data is not an AdItem leave the container untouched, so it keeps whatever it
        // last showed.
        if (adItem == null) return;
        View advView = adItem.getAdvView ();
        if (advView != null) {
            // An Android view can have only one parent, so the ad view is taken out of the
            // container that last held it before being added here. Clearing that whole parent also
            // empties it of any other children.
            if (advView.getParent() instanceof ViewGroup) {
                ((ViewGroup) advView.getParent()).removeAllViews();
            }
            if (this.container.getChildCount() > 0) {
                container.removeAllViews();
            }
            this.container.addView(advView);
        }
    }

    @Override
    protected void onResetViews() {
        System.currentTimeMillis();

    }

    @Override
    protected void onRecycleItem() {
        System.currentTimeMillis();

    }

    @Override
    protected void onRefreshView() {
        System.currentTimeMillis();

    }

    @Override
    protected void onDestroy() {
        System.currentTimeMillis();

    }
}
