/*
 * Shows one ad cell in a list, binding whichever of two item types the list entry carries. An
 * AdItem supplies a ready-made ad view, which is moved into adContainer along with a logo picked
 * from the ad's type, a title and a visible flag. An AdvertItem supplies only a title and an image
 * URL, drawn into the holder's own text and image views with the flag kept invisible. initView
 * looks up the views once, and bindViews and releaseViews then fill them from the current item.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.AdvertItem;
import app.api.ImageUrlUtil;
import app.util.StringUtils;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import com.kk.divider.AbstractItemHolder;
import com.zalratec.model.AdItem;

public class AdBannerHolder extends AbstractItemHolder {

    private final int viewType;

    private ViewGroup adContainer;
    private TextView titleView;
    private ImageView thumbView;
    private ImageView logoView;
    private View flagView;

    public AdBannerHolder(View baseCellItemView, Context ctx, int viewType) {
        super(baseCellItemView, ctx);
        this.viewType = viewType;
    }


    @Override
    protected void initView(View baseCellItemView) {

        titleView = (TextView) findView(R.id.item_bs_adv_title);
        thumbView = (ImageView) findView(R.id.item_bs_adv_yy_img);
        adContainer = (ViewGroup) findView(R.id.item_bs_adv_container);
        logoView = (ImageView) findView(R.id.item_bs_adv_logo);
        flagView = findView(R.id.item_bs_adv_flag);
    }


    @Override
    protected void bindViews() {

        Object obj = getItem().getData();

        if (obj instanceof AdItem) {

            AdItem item = (AdItem) obj;

            flagView.setVisibility(View.VISIBLE);

            bindAdView(item);

        } else if (obj instanceof AdvertItem) {

            AdvertItem item = (AdvertItem) obj;

            flagView.setVisibility(View.INVISIBLE);

            String title = item.getTitle();
            // An empty title falls back to a fixed text, and below an empty image URL shows a
            // bundled placeholder drawable instead of starting an image load.
            titleView.setText(StringUtils.isEmptyV2(title) ? "今日免费" : title);

            String imageUrl = item.getImageUrl();
            if (StringUtils.isEmptyV2(imageUrl)) {
                thumbView.setImageResource(R.drawable.bs_zhan_wei_free);
            } else {
                ImageLoaderUtil.displayLocalOrRemoteImage(ImageUrlUtil.getImageUrl(imageUrl), thumbView);
            }

        }
    }


    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

        Object obj = getItem().getData();

        if (obj instanceof AdItem) {

            // Only AdItem entries are rebound here, which re-attaches their ad view to this cell;
            // AdvertItem content stays as last bound.
            bindAdView((AdItem) obj);
        }
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void refresh() {

    }


    private void bindAdView(AdItem av) {

        titleView.setText(av.getDavTitle());

        // Two known type strings each pick their own logo; any other value, including null, gets
        // the third logo.
        String type = av.getType();
        if ("baidu".equals(type)) {
            logoView.setImageResource(R.drawable.ad_logo_baidu);
        } else if ("tt".equals(type)) {
            logoView.setImageResource(R.drawable.ad_logo_tt);
        } else {
            logoView.setImageResource(R.drawable.ad_logo_gdt);
        }

        View view = av.getAdvView();

        if (view != null) {

            // An Android view may have only one parent, so the ad view is first detached from
            // wherever it was last shown; note that removeAllViews clears that whole former
            // parent, not just this view.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }

            // Emptying the container first keeps at most one ad view in it.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }

            adContainer.addView(view);
        }
    }
}
