/*
 * Shows one card inside a horizontal search section: a rounded icon, a description, and a left and
 * a right divider that depend on where the card sits. The card's place comes from
 * ContentItem.getIndex, which SearchFragmentViewHolder sets to 0 for the first card, 2 for the
 * last and 1 for the rest. refreshData repeats the full binding.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.app.util.ImageLoaderUtil;
import app.util.DensityUtil;
import com.kk.widget.RoundImageView;
import com.zalratec.model.ContentItem;

/**
 * 搜索分区卡片视图。
 */
public class SearchCardViewHolder extends BaseItemHolder {

    public SearchCardViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    private RoundImageView iconImage;
    private TextView descText;

    private View leftDivider, rightDivider;

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        iconImage = findView(R.id.item_search_fg_card_icon_iv);
        // The 2dp corner radius is turned into pixels and set once here, because the view is
        // reused across binds.
        iconImage.setBorderRadius(DensityUtil.dip2px(getContext(), 2));
        descText = findView(R.id.item_search_fg_card_desc_tv);

        leftDivider = findView(R.id.item_search_fg_card_left_divider);
        rightDivider = findView(R.id.item_search_fg_card_right_divider);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof ContentItem) {
            ContentItem contentItem = (ContentItem) getListItem().getData();
            descText.setText(contentItem.getDesc());
            String icon = contentItem.getIcon();
            // The icon string is passed twice, once as it is and once with the found_ prefix,
            // together with ic_bk_04.
            ImageLoaderUtil.displayDefaultImage(icon, "found_" + icon, iconImage, R.drawable.ic_bk_04);

            // Both dividers are hidden first, so a recycled card never keeps the divider from its
            // previous position. Index 0 then shows the left divider, index 2 the right one, and
            // index 1 neither. With a single card, that card has index 0 and only the left divider
            // shows.
            leftDivider.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);

            if (contentItem.getIndex() == 0) {
                leftDivider.setVisibility(View.VISIBLE);
            } else if (contentItem.getIndex() == 2) {
                rightDivider.setVisibility(View.VISIBLE);
            }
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
        bindData();
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
