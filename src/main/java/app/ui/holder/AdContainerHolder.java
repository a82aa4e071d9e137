/*
 * Hosts a list entry's ready-made ad view inside a single RelativeLayout. On each bind the
 * AdItem's view is detached from any previous parent, the container is emptied and the view is
 * added; releaseViews repeats the same bind.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.zalratec.model.AdItem;

public class AdContainerHolder extends AbstractItemHolder {

    private RelativeLayout container;

    public AdContainerHolder(View baseCellItemView, Context ctx, int viewType) {
        super(baseCellItemView, ctx);
    }


    @Override
    protected void initView(View baseCellItemView) {

        container = (RelativeLayout) findView(R.id.item_bs_adv2_root_layout);
    }


    @Override
    protected void bindViews() {

        Object obj = getItem().getData();

        if (obj instanceof AdItem) {

            AdItem adItem = (AdItem) obj;

            View view = adItem.getAdvView();

            // With a null ad view the getParent call throws, the catch logs it, the container is
            // still emptied and the null check below skips the add.
            try {

                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            if (view != null) {
                container.addView(view);
            }
        }
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {


        bindViews();

    }

    @Override
    protected void onDestroy() {


    }

    @Override
    public void refresh() {


    }

}
