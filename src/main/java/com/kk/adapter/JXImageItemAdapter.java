/*
 * Pages banner items in a ViewPager, keeping a parallel list of ImageViews so the same view object
 * is reused for a given item index. instantiateItem shows a local drawable when the item has one
 * and otherwise loads the image URL, then moves the cached view into the pager. setItems grows the
 * view cache to match the new list, and clearItems empties both lists.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratec.model.BannerItem;
import com.app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class JXImageItemAdapter extends PagerAdapter {

    private volatile List<BannerItem> items;

    /**
     * Index i holds the view for items index i; setItems only extends it, and only clearItems
     * shrinks it.
     */
    private volatile List<ImageView> imageViews;

    private Context context;

    private int pageLimit = 2;

    /**
     * The image views are built here, and setItems adds more when the list grows, because
     * instantiateItem indexes imageViews with the item index.
     */
    public JXImageItemAdapter(List<BannerItem> items, Context context) {
        this.items = items;
        this.imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < items.size(); i++) {
            ImageView imageView = new ImageView(context.getApplicationContext());
            imageViews.add(imageView);
        }

        this.context = context;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position onto the list: with 3 items, position 4 uses index 1 for both the
        // item and its cached view.
        int currentPosition = position % items.size();
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        BannerItem item = items.get(currentPosition);
        ImageView imageView = imageViews.get(currentPosition);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A nonzero resource id takes precedence over the remote image; Android never assigns 0 as
        // a resource id, so 0 means none was set.
        if (item.getLocImgId() != 0) {
            imageView.setImageResource(item.getLocImgId());
        } else {
            ImageLoaderUtil.displayBannerImage(item.getImg(), item, imageView);
        }
        // The cached view may still be attached to an earlier container
        ViewGroup group = (ViewGroup) imageView.getParent();
        // addView throws IllegalStateException for a child that already has a parent, so the old
        // parent is emptied first; this removes all of its children, not only this view.
        if (group != null) {
            group.removeAllViews();
        }
        container.addView(imageView);
        return imageView;
    }

    public List<BannerItem> getItems() {
        return items;
    }

    public void setItems(List<BannerItem> items) {
        this.items = items;
        while (imageViews.size() < items.size()) {
            imageViews.add(new ImageView(context.getApplicationContext()));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-instantiate every page after notifyDataSetChanged, which
        // then reuses the cached views.
        return POSITION_NONE;
    }

    public void clearItems() {
        // items is the list object last passed in, so clearing it also empties that list for
        // whoever else holds it.
        this.items.clear();
        this.imageViews.clear();
    }

}
