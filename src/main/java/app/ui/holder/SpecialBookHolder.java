/*
 * Binds a featured-collection card from either a SeriesInfo or a BookList. It fills the title, the
 * description, an order line, an optional tag and up to three cover slots. fillSeriesContent does
 * all the work and runs on both bind and reload, so a reload redraws the whole card. Covers go to
 * the large, middle and small views in list order through the shared image loader, and any
 * exception shows the generic placeholder. The author view is hidden once at setup, and no code in
 * this class shows it again.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import app.book.BookList;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import app.api.ImageUrlUtil;
import com.zalratec.model.Book;
import com.zalratec.model.SeriesInfo;

import java.util.List;

/**
 * 专题
 */
public class SpecialBookHolder extends BaseShelfHolder {

    private ImageView middleCover, smallCover, largeCover;

    private TextView title, desc, author, tag, orderDesc;

    /**
     * Holds the last URL this holder passed to the image loader, shared by all three slots and
     * kept across rebinds. Every slot is loaded on each bind regardless of this value.
     */
    private String lastCoverUrl;

    public SpecialBookHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        middleCover = (ImageView) findView(R.id.item_book_special_new_middle_iv);
        smallCover = (ImageView) findView(R.id.item_book_special_new_small_iv);
        largeCover = (ImageView) findView(R.id.item_book_special_new_large_iv);
        title = (TextView) findView(R.id.item_book_special_new_title);
        desc = (TextView) findView(R.id.item_book_special_new_desc);
        author = (TextView) findView(R.id.item_book_special_new_author);
        tag = (TextView) findView(R.id.item_book_special_new_category_tag);
        orderDesc = (TextView) findView(R.id.item_book_special_new_category_order);
        author.setVisibility(View.GONE);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        fillSeriesContent();
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onReload() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        fillSeriesContent();
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    private void fillSeriesContent() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Data of any other type matches neither branch, and every view keeps what the previous
        // bind left.
        Object object = getItem().getData();
        // For a series, the tag is always hidden and the order line is always visible.
        if (object instanceof SeriesInfo) {
            SeriesInfo seriesInfo = (SeriesInfo) object;
            title.setText(seriesInfo.getSeriesName());
            desc.setText(seriesInfo.getSeriesDesc());

            // The order line is the favourite count followed by a fixed text suffix. For example,
            // a count of 12 gives "12" plus that suffix.
            String orderText = seriesInfo.getFavouritedNum() + "人收藏";
            orderDesc.setText(orderText);
            orderDesc.setVisibility(View.VISIBLE);

            List<Book> bookInfos = seriesInfo.getBookInfos();
            // A null or empty list loads no covers, so all three slots keep the images from the
            // previous bind.
            if (bookInfos != null && bookInfos.size() > 0) {
                // end caps the loop at three. With 5 books, indices 0 to 2 fill large, middle and
                // small. With 2 books, only large and middle are loaded, and small keeps its old
                // image.
                int end = 3;
                if (bookInfos.size() < 3) {
                    end = bookInfos.size();
                }
                for (int i = 0; i < end; i++) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    Book bookInfo = bookInfos.get(i);
                    if (i == 0) {
                        loadBookCover(bookInfo, largeCover);
                    }
                    if (i == 1) {
                        loadBookCover(bookInfo, middleCover);
                    }
                    if (i == 2) {
                        loadBookCover(bookInfo, smallCover);
                    }
                }
            }
            tag.setVisibility(View.GONE);
        } else if (object instanceof BookList) {
            final BookList bookList = (BookList) object;
            title.setText(bookList.getName());
            desc.setText(bookList.getDesc());
            if (StringUtils.isEmptyV2(bookList.getTag())) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setText(bookList.getTag());
                tag.setVisibility(View.VISIBLE);
            }

            String orderDescStr = bookList.getOrderDesc();
            if (StringUtils.isEmptyV2(orderDescStr)) {
                orderDesc.setVisibility(View.GONE);
            } else {
                orderDesc.setText(orderDescStr);
                orderDesc.setVisibility(View.VISIBLE);
            }

            // Uses the same three-slot mapping as the series branch, with cover URL strings in
            // place of books.
            List<String> urls = bookList.getUrls();
            if (urls != null && urls.size() > 0) {
                int end = 3;
                if (urls.size() < 3) {
                    end = urls.size();
                }
                for (int i = 0; i < end; i++) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    String urlInfo = urls.get(i);
                    if (i == 0) {
                        loadUrlCover(urlInfo, largeCover);
                    }
                    if (i == 1) {
                        loadUrlCover(urlInfo, middleCover);
                    }
                    if (i == 2) {
                        loadUrlCover(urlInfo, smallCover);
                    }
                }
            }
        }
    }

    /**
     * Passes the book's generic cover URL, together with the book, to the loader for one slot. Any
     * exception, including one from reading the URL, puts the placeholder in that slot.
     */
    private void loadBookCover(Book bookInfo, ImageView coverView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            String coverUrl = bookInfo.getGenericBookCoverURL();
            // lastCoverUrl is updated only after the display call returns. If the call throws, the
            // placeholder is shown.
            ImageLoaderUtil.displayBookItemImage(coverUrl, bookInfo, coverView);
            lastCoverUrl = coverUrl;
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            coverView.setImageResource(R.drawable.ic_bk_03);
        }
    }

    /**
     * Loads one slot from a raw cover value. The loader is given the generic placeholder as its
     * default image.
     */
    private void loadUrlCover(String urlInfo, ImageView coverView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // The raw value is converted to a full image URL before loading. The converted URL
            // is what is stored in lastCoverUrl, while the raw value is passed to the loader
            // alongside it.
            String coverUrl = ImageUrlUtil.toImageUrl(urlInfo);
            ImageLoaderUtil.displayDefaultImage(coverUrl, urlInfo, coverView, R.drawable.ic_bk_03);
            lastCoverUrl = coverUrl;
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            coverView.setImageResource(R.drawable.ic_bk_03);
        }
    }

}
