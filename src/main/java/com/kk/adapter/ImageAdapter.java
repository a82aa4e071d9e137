/*
 * Pages a list of adverts in a ViewPager, building a fresh ImageView for each page, loading its
 * cover through ImageLoaderUtil and attaching an AdvertClickListener. The listener first runs
 * AdvertFragment.handleAdvertClick and then tracks an analytics event whose name is chosen by
 * category. setImages swaps the list, and since getItemPosition returns POSITION_NONE, a later
 * notifyDataSetChanged makes the pager rebuild every page.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kk.fragment.AdvertFragment;
import com.zalratec.model.AdvertItem;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.util.StringUtils;

public class ImageAdapter extends PagerAdapter {

    private volatile List<AdvertItem> images;

    private Context context;

    /**
     * Copied into each listener when its page is built, so setCategory affects only pages created
     * afterwards; default 2.
     */
    private int category = 2;

    public ImageAdapter(List<AdvertItem> images, Context context) {
        this.images = images;
        this.context = context;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public int getImageCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the ImageView it added as the page
        // object.
        container.removeView((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position onto the list: with 3 adverts, position 7 shows the advert at index
        // 1; a negative remainder falls back to index 0.
        int currentPosition = position % images.size();
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        AdvertItem advert = images.get(currentPosition);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.displayAdvertImage(advert.getCoverUrl(), advert, imageView);
        container.addView(imageView);
        imageView.setOnClickListener(new AdvertClickListener(advert, context, category));
        return imageView;
    }

    public List<AdvertItem> getImages() {
        return images;
    }

    public void setImages(List<AdvertItem> images) {
        this.images = images;
    }

    public static class AdvertClickListener implements View.OnClickListener, Serializable {

        private static final long serialVersionUID = 1L;

        protected AdvertItem advert;

        protected Context context;

        private int category;

        public AdvertClickListener(AdvertItem advert, Context context, int category) {
            this.advert = advert;
            this.context = context;
            this.category = category;
        }

        public void setAdvert(AdvertItem advert) {
            this.advert = advert;
        }

        @Override
        public void onClick(View v) {
            AdvertFragment.handleAdvertClick(advert, context);
            // Holds one entry, keyed by the event name, with the advert title as its value.
            HashMap<String, String> params = new HashMap<String, String>();
            String title = advert.getTitle();
            // Event name depends on the channel the banner is shown in
            String eventName = "";
            // Categories 1, 2, 3 and 22 pick an event name; any other category keeps the initial
            // value and reaches the check below unchanged.
            switch (category) {
            case 2:
                eventName = "Feature_Focus_WoMan";
                break;
            case 1:
                eventName = "Feature_Focus_Man";
                break;
            case 3:
                eventName = "Feature_Focus_Free";
                break;
            case 22:
                eventName = "Feature_Focus_Publish";
                break;
            }
            if (StringUtils.isNotEmptyV2(eventName)) {
                params.put(eventName, title);
                PlatformHelper.trackEventWithParams(context, eventName, params);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
