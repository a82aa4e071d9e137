/*
 * Shows one banner advert image: initView looks up the ImageView once, and each bindData call
 * passes the AdvertItem2 image value straight to ImageLoaderUtil.displayLocalOrRemoteImage,
 * without the ImageUrlUtil conversion that other holders apply.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.zalratec.model.AdvertItem2;
import com.app.util.ImageLoaderUtil;
import com.kk.widget.banner.BannerViewHolder;

/**
 * banner
 */
public class BannerImageHolder extends BannerViewHolder<AdvertItem2> {


    ImageView imageView;

    public BannerImageHolder(View view) {
        super(view);

    }

    @Override
    protected void initView(View itemView) {

        this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }

    @Override
    public void bindData(AdvertItem2 data) {

        ImageLoaderUtil.displayLocalOrRemoteImage(data.getImg(), imageView);
    }

}
