/*
 * Fills a card from either a series or a book list: title, description, tag and order labels, and
 * up to three cover images. onBindItem and onRefreshView both call bindItemData, so a refresh
 * redraws everything, covers included. bindItemData branches on the runtime type of the item data;
 * null data or any other type leaves the views as they were. Each branch resets all three covers
 * to the placeholder before loading, so a reused card never shows an earlier item's cover in a
 * slot the new item leaves empty. Covers fill the large, middle and small slots in list order.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.Book;
import com.zalratec.model.SeriesInfo;
import com.app.util.ImageLoaderUtil;

import app.book.BookList;
import app.api.ImageUrlUtil;
import app.util.StringUtils;

import java.util.List;

public class BookNewHolder extends BaseViewHolder {

    private ImageView middleCover;
    private ImageView largeCover;
    private ImageView smallCover;

    private TextView titleView;
    private TextView descView;
    private TextView authorView;

    private TextView tagView;
    private TextView orderView;

    /**
     * Holds the last cover URL handed to the image loader. It is set only when that call did not
     * throw.
     */
    private String lastUrl;

    public BookNewHolder(View view, Context context) {
        super(view, context);
    }


    @Override
    protected void onInitViews(View view) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        middleCover = (ImageView) find(R.id.item_book_special_new_middle_iv);
        smallCover = (ImageView) find(R.id.item_book_special_new_small_iv);
        largeCover = (ImageView) find(R.id.item_book_special_new_large_iv);

        titleView = (TextView)find(R.id.item_book_special_new_title);
        descView  = (TextView)find(R.id.item_book_special_new_desc);
        authorView = (TextView)find(R.id.item_book_special_new_author);
        tagView = (TextView)find(R.id.item_book_special_new_category_tag);
        orderView = (TextView)find(R.id.item_book_special_new_category_order);
        // Hidden here; no binding path makes it visible again.
        authorView.setVisibility(View.GONE);
    }

    @Override
    protected void onResetViews() {
        //do nothing
    }

    @Override
    protected void onBindItem() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindItemData();
    }

    @Override
    protected void onRefreshView() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // Refresh repeats the full bind, so cover loads run again.
        bindItemData();
    }



    @Override
    protected void onDestroy() {
        //do nothing
    }

    private void bindItemData() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        Object data = getItem().getData();
        // Null data returns early and leaves the previous item's text and covers on screen.
        if( data == null ) {
            return;
        }

        if( data instanceof SeriesInfo ) {
            SeriesInfo series = (SeriesInfo)data;
            titleView.setText(series.getSeriesName());
            descView.setText(series.getSeriesDesc());
            // Series have no tag. The order label shows the favourite count followed by a fixed
            // suffix, so a count of 12 gives "12" plus that suffix.
            tagView.setVisibility(View.GONE);
            String order = series.getFavouritedNum() + "人收藏";
            orderView.setText(order);
            orderView.setVisibility(View.VISIBLE);

            // Every slot returns to the placeholder first, so slots with no book keep it.
            resetCovers();
            List<Book> books = series.getBookInfos();
            if( books != null && books.size() > 0 ) {
                // At most three books are used. With 5 books slot is 3; with 2 books only the
                // large and middle covers load and the small one keeps the placeholder.
                int slot = books.size() < 3 ? books.size() : 3;
                for(int i = 0; i < slot; i ++ ) {
                	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
                    Book book = books.get(i);
                    // Index 0 goes to the large cover, 1 to the middle cover and 2 to the small
                    // cover.
                    if( i == 0 ) {
                        loadBookCover(book, largeCover);
                    }
                    if( i == 1) {
                        loadBookCover(book, middleCover);
                    }
                    if ( i == 2) {
                        loadBookCover(book, smallCover);
                    }
                }

            }

        } else if(data instanceof BookList) {
            BookList list = (BookList)data;
            titleView.setText(list.getName());
            descView.setText(list.getDesc());

            String tag = list.getTag();
            // Visibility is set in both branches because the view may still carry the state of an
            // earlier item.
            if( StringUtils.isEmptyV2(tag) ) {
            	tagView.setVisibility(View.GONE);
            } else {
            	tagView.setText(tag);
            	tagView.setVisibility(View.VISIBLE);
            }

            String order = list.getOrderDesc();
            // An empty order description hides the label; otherwise the label is shown with that
            // text.
            if( StringUtils.isEmptyV2(order)) {
            	orderView.setVisibility(View.GONE);
            } else {
            	orderView.setText(order);
            	orderView.setVisibility(View.VISIBLE);
            }

            resetCovers();
            List<String> urls = list.getUrls();
            if( urls != null && urls.size() > 0 ) {
                // Same cap of three, giving the same slot order as the series branch.
                int slot = urls.size() < 3 ? urls.size() : 3;
                for(int i = 0; i < slot; i ++ ) {
                	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
                    String url = urls.get(i);
                    if( i == 0 ) {
                        loadUrlCover(url, largeCover);
                    }
                    if( i == 1) {
                        loadUrlCover(url, middleCover);
                    }
                    if ( i == 2) {
                        loadUrlCover(url, smallCover);
                    }
                }

            }


        }
    }

    /**
     * Resets all three slots to the placeholder drawable; both branches call this before any load.
     */
    private void resetCovers() {
        largeCover.setImageResource(R.drawable.ic_bk_03);
        middleCover.setImageResource(R.drawable.ic_bk_03);
        smallCover.setImageResource(R.drawable.ic_bk_03);
    }

    private void loadBookCover(Book book, ImageView coverView) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        try {

            // If building the URL or starting the load throws, only this slot falls back to the
            // placeholder and lastUrl keeps its old value.
            String coverUrl = book.getGenericBookCoverURL();
            ImageLoaderUtil.displayBookItemImage(coverUrl, book, coverView);
            lastUrl = coverUrl;
        } catch (Exception ex) {
        	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            coverView.setImageResource(R.drawable.ic_bk_03);
        }
    }

    private void loadUrlCover(String url, ImageView coverView) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        try {

            // The resolved URL is the one loaded, and the raw URL is passed alongside
            // it.
            String loadUrl = ImageUrlUtil.resolveUrl(url);
            ImageLoaderUtil.displayDefaultImage(loadUrl, url, coverView, R.drawable.ic_bk_03);
            // Records the resolved URL, not the raw one.
            lastUrl = loadUrl;

        } catch (Exception ex) {
        	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            // A failure in one slot does not stop the loop from loading the remaining slots.
            coverView.setImageResource(R.drawable.ic_bk_03);
        }
    }
}
