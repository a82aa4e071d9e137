/*
 * Shows a banner card for a ReadingRecord: a rounded image, a description, a read count and a read
 * button. bindData fills the text first and then the image, while onResume refreshes only the
 * text. A tap on the read button goes to the item's click listener together with the holder's
 * position, so the card itself starts nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.ReadingRecord;
import com.app.util.ImageLoaderUtil;
import com.kk.base.BaseViewHolder;
import com.kk.widget.RoundImageView;

import app.api.ImageUrlUtil;
import app.util.DensityUtil;
import app.util.StringUtils;

public class BannerCardHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView bannerDesc;
    private TextView bannerReadNum;
    private TextView bannerReadButton;
    /**
     * Its corner radius is set on each image bind, as 8dp converted to pixels for the current
     * context.
     */
    private RoundImageView bannerImage;

    public BannerCardHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bannerImage = findView(R.id.item_book_search_banner_iv);
        bannerDesc = findView(R.id.item_book_search_banner_desc);
        bannerReadNum = findView(R.id.item_book_search_banner_read_num);
        bannerReadButton = findView(R.id.item_book_search_banner_read_ori);
        // The holder is the button's listener; onClick compares the view so it reacts only to this
        // button.
        bannerReadButton.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindText();
        bindBannerImage();
    }

    private void bindText() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof ReadingRecord) {
            ReadingRecord readingRecord = (ReadingRecord) getItem().getData();
            bannerDesc.setText(readingRecord.getDesc());
            int readNum = readingRecord.getReadNum();
            // Counts from 10000 up are shown in tens of thousands with one decimal; smaller counts
            // are shown whole, e.g. 9999 gives "9999人阅读".
            if (readNum >= 10000) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                bannerReadNum.setText(formatReadNum(readNum));
            } else {
                bannerReadNum.setText(String.format("%d人阅读", readNum));
            }
        }
    }

    /**
     * Divides by 10000 as a float and formats with one decimal place, e.g. 25000 gives 2.5 and
     * "2.5W人阅读", and 12345 gives 1.2345 and "1.2W人阅读".
     */
    private String formatReadNum(int readNum) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        float tenThousands = readNum / 10000f;
        return String.format("%.1fW人阅读", tenThousands);
    }

    private void bindBannerImage() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof ReadingRecord) {
            bannerImage.setBorderRadius(DensityUtil.dip2px(getContext(), 8f));
            ReadingRecord readingRecord = (ReadingRecord) getItem().getData();
            String bannerUrl = readingRecord.getImg();
            // With no image path there is no load, and the view keeps its current image.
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
        bindText();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (v == bannerReadButton) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            // The tap is ignored when the item has no click listener.
            if (getItem().getClickListener() != null) {
                getItem().getClickListener().onItemClick(getItem(), v, position);
            }
        }
    }
}
