/*
 * Shows a single banner image for a ReadingRecord row. ImageUrlUtil.buildImageUrl turns the
 * record's image path into a full URL, which goes to the image loader. bindData and onResume run
 * that same bind, and the other lifecycle hooks add nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.zalratec.model.ReadingRecord;
import com.app.util.ImageLoaderUtil;
import com.kk.base.BaseViewHolder;

import app.api.ImageUrlUtil;
import app.util.StringUtils;

public class BannerHolder extends BaseViewHolder {

    private ImageView bannerImage;

    public BannerHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bannerImage = findView(R.id.item_book_search_banner_iv);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindBanner();
    }

    private void bindBanner() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof ReadingRecord) {
            ReadingRecord readingRecord = (ReadingRecord) getItem().getData();
            String bannerUrl = readingRecord.getImg();
            // A path that isEmptyV2 rejects skips the load, and the view keeps what it had.
            if (StringUtils.isEmptyV2(bannerUrl)) return;
            ImageLoaderUtil.displayLocalOrRemoteImage(ImageUrlUtil.buildImageUrl(bannerUrl), bannerImage);
        }
    }

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindBanner();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }
}
