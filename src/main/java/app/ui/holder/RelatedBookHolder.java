/*
 * Binds a Book into a related-book cell with a title and a fixed-ratio cover. onBindItem sets the
 * title and then runs loadCover, while onRefreshView updates only the title. The cover width is
 * one fifth of the display width, cached in a static field shared by all instances.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;

import app.util.DensityUtil;
import app.util.LayoutUtil;

/**
 * Item的界面对应者-处理相关数据绑定使用
 */
public class RelatedBookHolder extends com.kk.base.BaseItemHolder<Book, Void> {
    protected static final String TAG = RelatedBookHolder.class.getSimpleName();

    public RelatedBookHolder(View convertView, Context context) {
        super(convertView, context);
    }

    ImageView cover;
    TextView title;

    @Override
    protected void onInitViews(View convertView) {
        cover = (ImageView) find(R.id.item_book_related_iv);
        title = (TextView) find(R.id.item_book_related_title);
    }

    @Override
    protected void onBindItem() {
        title.setText(getItem().getData().getBookTitle());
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

        title.setText(getItem().getData().getBookTitle());
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();

        cover = null;
    }


    private void loadCover() {
        // 封面宽度为屏幕宽度的 1/5，高度为宽度的 1.3 倍
        if (sCoverWidth == 0) {
            // Example: a 1080px display gives 216px, reused by every later bind.
            sCoverWidth = DensityUtil.getDisplay(getMyContext()).getWidth() / 5;
        }

        // 216 × 1.3 = 280.8, rounded to 281px.
        int coverHeight = Math.round(sCoverWidth * 1.3f);

        // The size is applied before the URL check, so the cell keeps its size even when no cover
        // is loaded.
        LayoutUtil.setLayoutParamsByPX(cover, sCoverWidth, coverHeight);

        // 加載封面
        Book book = getItem().getData();
        String coverUrl = null;
        try {
            coverUrl = book.getGenericBookCoverURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank URL, or one left null by the caught exception, ends here without a load request.
        if (coverUrl == null || coverUrl.trim().length() == 0) {
            return;
        }

        // 代码加载相关封面图片
        ImageLoaderUtil.displayBookItemImage(coverUrl, book, cover);
    }

    /**
     * 0 means not yet computed.
     */
    private static int sCoverWidth = 0;
}
