/*
 * Shows a series under its name, either as one banner image or as a row of up to three book
 * covers. onInitViews sizes the content area once: full screen width minus 10 dp on each side,
 * with a height of 3/7 of that width. onBindItem sets the name and then the covers. onRefreshView
 * updates only the name, so the covers stay as last bound. Whether the series has an image URL
 * decides which form is shown.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.zalratec.model.SeriesInfo;
import com.app.util.ImageLoaderUtil;

import com.kk.base.BaseItemHolder;
import app.util.DensityUtil;
import app.util.LayoutUtil;
import app.util.StringUtils;

import java.util.List;

public class BookSeriesHolder extends BaseItemHolder<SeriesInfo, Void> {
 

    TextView titleView;
    ImageView coverView;
    ImageView cover1View;
    ImageView cover2View;
    ImageView cover3View;

    LinearLayout contentLayout;
    LinearLayout childLayout;

    public BookSeriesHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onInitViews(View view) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
         
        coverView = (ImageView)find(R.id.item_book_list_iv);
        titleView = (TextView)find(R.id.item_book_list_title);
        cover1View = (ImageView)find(R.id.item_book_list_iv_1);
        cover2View = (ImageView)find(R.id.item_book_list_iv_2);
        cover3View = (ImageView)find(R.id.item_book_list_iv_3);
        
        contentLayout = (LinearLayout)find(R.id.item_book_special_list_content_layout);
        childLayout = (LinearLayout)find(R.id.item_book_special_list_content_layout_child);
        
        // Worked example: with a 1080 px wide screen where 10 dp is 30 px, the width is 1080 − 60
        // = 1020 and the height is 1020 * 3 / 7 = 437, using integer division.
        int imgWidth = DensityUtil.getDisplay(getMyContext()).getWidth() - DensityUtil.dip2px(getMyContext(), 10) * 2;
        int imgHeight = imgWidth * 3 / 7;
        
        LayoutUtil.setLayoutParamsByPX(contentLayout, imgWidth, imgHeight);
    } 

    @Override
    protected void onResetViews() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        //do nothing.	
    }

    @Override
    protected void onBindItem() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindSeriesName();
        bindCovers();
    }

    @Override
    protected void onRecycleItem() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        //do nothing.
    }

    @Override
    protected void onRefreshView() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // Only the name is refreshed; cover loads are not repeated.
        bindSeriesName();
    }

    @Override
    protected void onDestroy() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        onRecycleItem();
        // Only the banner and title references are cleared; the other views stay held.
        coverView = null;
        titleView = null;
    }

    private void bindSeriesName() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        SeriesInfo seriesInfo = getItem().getData();
        titleView.setText(seriesInfo.getSeriesName());
    }

    private void bindCovers() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        SeriesInfo seriesInfo = getItem().getData();
        // This URL is used only in the banner branch. Whether a banner is shown depends on
        // getImageUrl, not on this value.
        String url = seriesInfo.getGenericImageURL(1);
        
        // With no series image, the banner is hidden and the three-cover row is shown instead.
        if(StringUtils.isEmptyV2(seriesInfo.getImageUrl())){
        	coverView.setVisibility(View.GONE);
        	childLayout.setVisibility(View.VISIBLE);
        	// Clearing all three slots first keeps a reused row from showing old covers in slots
        	// that no book fills.
        	cover1View.setImageDrawable(null);
        	cover2View.setImageDrawable(null);
        	cover3View.setImageDrawable(null);
        	List<Book> bookList = seriesInfo.getBookInfos();
    		if(null != bookList && bookList.size() > 0){
    			ImageView[] images = {cover1View,cover2View,cover3View};
    			int i = 0;
    			// fill at most three cover slots, skipping books without a cover
    			for (Book book : bookList) {
    				if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    				// Books without a cover URL are skipped and take no slot.
    				String bookUrl = book.getGenericBookCoverURL();
    				
    				if(StringUtils.isEmptyV2(bookUrl)) {
                    	continue;
                    }
    				 
    				if( i < 3 ) {
    					ImageLoaderUtil.displayBookItemImage(bookUrl, book, images[i]);
    				}
    				 
    				// i counts only books that loaded a cover. For books [A without a cover, B, C,
    				// D, E], B, C and D fill the three slots and the loop stops after D.
    				i++;
    				if( i >= 3 ) {
    					break;
    				}
				}
    		}
        }else{
        	// The banner replaces the cover row, and the series itself is passed to the loader
        	// along with the URL.
        	coverView.setVisibility(View.VISIBLE);
        	childLayout.setVisibility(View.GONE);
        	ImageLoaderUtil.displaySeriesImage(url, seriesInfo, coverView); 
        }
       
        
    }
}
