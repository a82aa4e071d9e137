/*
 * Shows one sign-in activity banner as a rounded image. initView sets a corner radius of 5 dp
 * once. bindViews loads the LandingBanner image, with a fixed placeholder used both as the loader
 * default and when loading throws.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.app.util.ImageLoaderUtil;
import com.kk.widget.RoundImageView;

import app.api.ImageUrlUtil;
import app.model.LandingBanner;
import app.util.DensityUtil;

/**
 * 签到活动
 *
 */
public class SignDetailActiveHolder extends AbstractItemHolder {

    private RoundImageView roundImage;

    public SignDetailActiveHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initView(View pRootView) {

        roundImage = (RoundImageView) findView(R.id.layout_sign_detail_active_item_image);
        // The radius is given in dp and converted to pixels with the view's context, so the
        // corners look the same on screens of different density.
        roundImage.setBorderRadius(DensityUtil.dip2px(pRootView.getContext(), 5.0F));
    }

    @Override
    protected void bindViews() {

        Object objData = getItem().getData();

        // Data of any other type leaves the image as it was.
        if (objData instanceof LandingBanner) {

            loadImage((LandingBanner) objData);
        }
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

    }

    @Override
    protected void onDestroy() {

    }

    private void loadImage(LandingBanner landingBannerItem) {

        try {

            String img = landingBannerItem.getImg();
            String imgUrl = ImageUrlUtil.toImageUrl(img);
            // The converted URL goes first and the raw image value second; any exception,
            // including one from the conversion, shows ic_bk_04 instead.
            ImageLoaderUtil.displayDefaultImage(imgUrl, img, roundImage, R.drawable.ic_bk_04);
        } catch (Exception e) {

            roundImage.setImageResource(R.drawable.ic_bk_04);
        }
    }
}
