/*
 * Shows one book as a list row with its title, author, description, first tag, optional first
 * category and cover image, and opens the book when its read button is tapped. onInitViews looks
 * the views up once and makes this holder the read button's click listener. onBindItem runs
 * bindBookInfo and then loadCover, and both read the item data as a BookInfo. The showCategory
 * flag is read only during binding, so it must be set before a bind to take effect. The cover size
 * is a static value, computed once and then shared by every instance.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.base.BaseViewHolder;
import com.app.util.ImageLoaderUtil;

import app.book.BookInfo;
import app.api.ImageUrlUtil;
import app.util.DensityUtil;
import app.util.StringUtils;

import java.util.List;

public class BookListHolder4 extends BaseViewHolder implements View.OnClickListener {

    ImageView coverImage;
    TextView titleView;
    TextView authorView;
    TextView descView;
    TextView tagView;
    TextView categoryView;
    TextView readButton;
    CheckBox checkBox;

    /**
     * Pixel size for 80 dp. It is computed by the first loadCover call in any instance; zero means
     * it has not been computed yet.
     */
    private static int coverSizePx;
  
    /**
     * Defaults to true. bindBookInfo reads it, so a change shows only after the next bind.
     */
    private boolean showCategory = true;

    public BookListHolder4(View view, Context context) {
        super(view, context);
    }

    
    /**
     * Changes nothing on screen until the item is bound again.
     */
    public void setShowCategory(boolean showCategory) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        this.showCategory = showCategory;
    }



    @Override
    protected void onInitViews(View view) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        coverImage = (ImageView)find(R.id.item_book_list_iv);
        titleView = (TextView)find(R.id.item_book_list_title);
        authorView = (TextView)find(R.id.item_book_list_author);
        descView = (TextView)find(R.id.item_book_list_desc);
        checkBox = (CheckBox)find(R.id.item_book_list_cb);

        tagView = (TextView)find(R.id.item_book_list_tag_first);
        categoryView = (TextView)find(R.id.item_book_list_category_name);

        // Hidden at init and never shown again by this holder.
        checkBox.setVisibility(View.GONE);

        readButton = (TextView)find(R.id.item_cell_common_to_read_tv);
        // The read button is wired only when the inflated layout contains it, so rows without one
        // still bind.
        if( readButton != null ) {
        	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        	readButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onResetViews() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onBindItem() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindBookInfo();
        loadCover();
    }

    @Override
    protected void onRefreshView() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onDestroy() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    public void onClick(View v) {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // The read button is the only view that registers this listener; a click from any other
        // view does nothing.
        if( v == readButton ) {
        	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            // A null book makes the tap a no-op.
            BookInfo book = (BookInfo) getItem().getData();
            if( book != null ) {
            	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            	// An online book opens the reading screen straight from its id. Any other book
            	// opens the details screen with its id, its title and this class's simple name.
            	if( book.isOnLineBook() ) {
            		readButton.getContext().startActivity(
                        BookReadingActivityV2.createIntentByBookId2(readButton.getContext(), book.getId()));
            	} else {
            		readButton.getContext().startActivity(BookDetailsActivityV2.intentFromIds(readButton.getContext(), 
            				book.getId(), book.getTitle(), BookListHolder4.class.getSimpleName()));
            	}
            } 
        }
    }

    private void bindBookInfo() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // There is no null check here, unlike onClick, so the item must carry a BookInfo when
        // bound.
        BookInfo book = (BookInfo) getItem().getData();
        titleView.setText(book.getTitle());
        authorView.setText(book.getAuthor());
        descView.setText(book.getDesc());
        List<String> tags = book.getTags();
        // A null or empty tag list becomes the empty string, which hides the tag view below.
        String firstTag = tags != null && tags.size() > 0 ? tags.get(0) : "";
        if( StringUtils.isNotEmptyV2(firstTag) ) {
        	tagView.setText(firstTag);
        	// The tag view is made visible again because a recycled row may have hidden it for an
        	// earlier book.
        	if( tagView.getVisibility() != View.VISIBLE ) {
        		tagView.setVisibility(View.VISIBLE);
        	}
        } else {
        	tagView.setVisibility(View.GONE);
        }
        // When showCategory is false the category view is hidden, whatever categories the book
        // has.
        if( showCategory ) {
        	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        	List<String> categories = book.getCategories();
            String firstCategory = categories != null && categories.size() > 0 ? categories.get(0) : "";
            if( StringUtils.isNotEmptyV2(firstCategory) ) {
            	categoryView.setText(firstCategory);
            	if( categoryView.getVisibility() != View.VISIBLE ) {
            		categoryView.setVisibility(View.VISIBLE);
            	}
            } else {
            	categoryView.setVisibility(View.GONE);
            }
        } else {
        	categoryView.setVisibility(View.GONE);
        } 
    }
    
    private void loadCover() {
    	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    	// Computed lazily because a context is first available here. After that, every holder
    	// reuses the value.
    	if( coverSizePx == 0 ) {
    		if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            coverSizePx = DensityUtil.dip2px(getMyContext(), 80);
        }
        BookInfo book = (BookInfo) getItem().getData();
        // A null, empty or whitespace-only image path shows the placeholder drawable instead of
        // calling the loader.
        if (book.getImg() == null || book.getImg().trim().length() == 0) {
        	coverImage.setImageResource(R.drawable.ic_bk_03);
        } else {

            try {
                // Any exception, whether from resolving the path or from starting the load, leaves
                // the placeholder in place of the cover.
                ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.resolveUrl(book.getImg()), book, coverImage);
            } catch (Exception ex) {
            	if(System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
                coverImage.setImageResource(R.drawable.ic_bk_03);
            }
        }

    }

}
