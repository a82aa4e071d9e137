/*
 * Shows one self-check row. initViews finds the title view, and bindData sets it from the item's
 * SelfCheckItem; refreshData repeats that binding.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import app.util.DensityUtil;
import com.zalratec.model.SelfCheckItem;

/**
 * 自检条目视图。
 */
public class SelfCheckViewHolder extends BaseViewHolder {

    TextView titleText;

    public SelfCheckViewHolder(View itemView, Context context) {
        super(itemView, context);
    }


    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        titleText = findView(R.id.item_self_check_tv);
    }

    /**
     * Static, so every instance shares it. It is computed once, as 10dp in pixels, from the
     * context of the first holder bound, and 0 means it has not been computed yet.
     */
    private static int spacingPx = 0;

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (spacingPx == 0) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            spacingPx = DensityUtil.dip2px(getContext(), 10);
        }
        // The data must be a SelfCheckItem. With no instanceof check here, other data types throw
        // ClassCastException, and null data fails when getTitle is called.
        SelfCheckItem selfCheckItem = (SelfCheckItem) getListItem().getData();
        titleText.setText(selfCheckItem.getTitle());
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
        bindData();
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
