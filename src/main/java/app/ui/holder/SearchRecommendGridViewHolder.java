/*
 * Shows a recommended book as a grid cell with a cover image and a title, both taken from a
 * BookInfo. bindData runs bindTitle and then bindCover, and each ignores data that is not a
 * BookInfo. onRefresh reruns only bindTitle, so the cover is loaded on a full bind but never on a
 * refresh.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.app.util.ImageLoaderUtil;

import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.StringUtils;

public class SearchRecommendGridViewHolder extends BaseViewHolder {
    /**
     * Both found in initViews; neither is released in onDestroy.
     */
    private ImageView coverView;
    private TextView titleView;

    public SearchRecommendGridViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        coverView = findView(R.id.item_book_search_recommend_grid_icon);
        titleView = findView(R.id.item_book_search_recommend_grid_title);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        bindTitle();
        bindCover();
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Only the title is redrawn here; the cover keeps the image from the last full bind.
        bindTitle();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    private void bindTitle() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if(object instanceof BookInfo){
            BookInfo bookInfo = (BookInfo) object;
            titleView.setText(bookInfo.getTitle());
        }
    }

    private void  bindCover() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if (object instanceof BookInfo) {
            BookInfo bookInfo = (BookInfo) object;
            // The image is requested only for a non-empty path, which ImageUrlUtil turns into a
            // full URL; with an empty path coverView is left untouched and keeps whatever it
            // showed before.
            if(StringUtils.isNotEmptyV2(bookInfo.getImg())) {
                ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.toFullImageUrl(bookInfo.getImg()), bookInfo, coverView);
            }

        }
    }

}
