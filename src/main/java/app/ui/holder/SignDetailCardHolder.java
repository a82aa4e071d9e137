/*
 * Shows one sign-in detail card with a title and an image taken from a LandingBanner item.
 * initView finds both views, and bindViews sets the title and then loads the image. Loading uses
 * the converted URL together with the raw value, and any failure falls back to a placeholder.
 * refresh and the teardown hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.app.util.ImageLoaderUtil;

import app.api.ImageUrlUtil;
import app.model.LandingBanner;

/**
 * 签到详情
 *
 */
public class SignDetailCardHolder extends AbstractItemHolder {

    private TextView titleView;
    private ImageView imageView;

    public SignDetailCardHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initView(View pRootView) {

        titleView = (TextView) findView(R.id.item_sign_detail_card_list_title);
        imageView = (ImageView) findView(R.id.item_sign_detail_card_list_img);
    }

    @Override
    protected void bindViews() {

        Object objData = getItem().getData();

        // Data of any other type leaves both the title and the image as they were.
        if (objData instanceof LandingBanner) {

            LandingBanner landingBanner = (LandingBanner) objData;
            titleView.setText(landingBanner.getTitle());
            loadImage(landingBanner);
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

    @Override
    public void refresh() {

    }

    private void loadImage(LandingBanner landingBannerItem) {

        try {

            String img = landingBannerItem.getImg();
            String imgUrl = ImageUrlUtil.toImageUrl(img);
            // The converted URL is passed first and the unconverted image value second, with
            // ic_bk_04 as the loader default.
            ImageLoaderUtil.displayDefaultImage(imgUrl, img, imageView, R.drawable.ic_bk_04);

        } catch (Exception e) {

            // Any exception from conversion or loading shows the same ic_bk_04 placeholder.
            imageView.setImageResource(R.drawable.ic_bk_04);
        }
    }
}
