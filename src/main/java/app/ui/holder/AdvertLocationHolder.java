/*
 * Binds an AdvertItem's cover into a single ImageView. onInitViews finds the view, and each
 * onBindItem runs loadCover. loadCover sets the view's size in pixels and only then passes the
 * cover URL to ImageLoaderUtil. The recycle, reset and refresh hooks do nothing, so onRefreshView
 * leaves the image as it is.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.zalratec.model.AdvertItem;
import com.app.util.ImageLoaderUtil;

import app.util.DensityUtil;
import app.util.LayoutUtil;

/**
 * Shows one AdvertItem cover in an ImageView whose width is sized to the column layout on its first
 * bind and whose height follows each bound item.
 */
public class AdvertLocationHolder extends com.kk.base.BaseItemHolder<AdvertItem, Void> {
    @SuppressWarnings("unused")
    private final String tag = AdvertLocationHolder.class.getSimpleName();

    ImageView advertImage;
    /**
     * Number of columns sharing the screen width; any value of 1 or less gives the image the full
     * display width.
     */
    int columnCount = 1;

    public AdvertLocationHolder(View convertView, Context context, int column) {
        super(convertView, context);
        this.columnCount = column;
    }

    @Override
    protected void onInitViews(View convertView) {

        advertImage = (ImageView) find(R.id.item_advert_location_item_iv);

    }

    @Override
    protected void onBindItem() {
        loadCover();

    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onDestroy() {
        onRecycleItem();

        // Drops the view reference after the recycle hook, so loadCover must not run after
        // onDestroy.
        advertImage = null;;

    }

    private void loadCover() {
        AdvertItem item = getItem().getData();

        // 设置宽度和高度
        if (imageWidth == 0) {
            // The width is worked out only while imageWidth is 0; the height follows each item.
            int displayWidth = DensityUtil.getDisplay(getMyContext()).getWidth();
            // 20dp in total is reserved for outer padding, and half of it (10dp) for each gap
            // between columns.
            int widthPadding = DensityUtil.dip2px(getMyContext(), 20);
            int itemDecoration = widthPadding/2;

            // 如果是多列展示
            if (columnCount > 1) {
                // Example at 1080px width and density 3: padding 60, gap 30, two columns give
                // (1080 - 60 - 30) / 2 = 495. Integer division drops any remainder.
                imageWidth = (displayWidth - widthPadding - (columnCount - 1) * itemDecoration) / columnCount;
            } else {
                imageWidth = displayWidth;
            }
        }

        // Keeps the item's aspect ratio; the 1.0f forces float maths so the ratio is not
        // truncated. Example: width 495 with a 600x300 item gives round(247.5) = 248. If either
        // dimension is 0 or less, the height is half the width.
        int imageHeight = item.getWidth() > 0 && item.getHeight() > 0 ? Math.round(imageWidth * item.getHeight() * 1.0f / item.getWidth()) : Math.round(imageWidth * 0.5f);
        // The size is applied before the load request so the image lands in a box that is already
        // final.
        LayoutUtil.setLayoutParamsByPX(advertImage, imageWidth, imageHeight);

        ImageLoaderUtil.displayAdvertImage(item.getCoverUrl(), item, advertImage);
    }


    /**
     * Cached per holder instance; 0 means not yet computed.
     */
    private int                    imageWidth         = 0;
}
