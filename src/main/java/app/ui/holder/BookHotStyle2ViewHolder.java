/*
 * Binds a Book into one of two row layouts, chosen by the holder's position. Position 0 uses the
 * layout with a cover image; every other position uses a text-only layout. Because onInitViews
 * picks the view ids once, coverView stays null for rows after the first, and bindCover returns
 * early for them. onBindItem fills the text and then the cover. onRefreshView refills only the
 * text, so a cover that is already showing stays as it is.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;

public class BookHotStyle2ViewHolder extends com.kk.base.BaseItemHolder<Book, Void> {
	private final String TAG = BookHotStyle2ViewHolder.class.getSimpleName();

	public BookHotStyle2ViewHolder(View itemView, Context context) {
		super(itemView, context);
	}
	ImageView coverView;

	TextView titleView;
	TextView authorView;
	TextView descView;

	@Override
	protected void onInitViews(View itemView) {
long bfi=0;if(System.currentTimeMillis() <bfi){System.out.println(System.currentTimeMillis());}
		// The layout is fixed here, at init time, from getPosIndex(). Later binds reuse whichever
		// set of views was found.
		if (getPosIndex() == 0 ) {
long vjl=0;if(System.currentTimeMillis() <vjl){System.out.println(System.currentTimeMillis());}
			coverView = find(R.id.item_book_hot_style_2_layout_1_iv);
			titleView = find(R.id.item_book_hot_style_2_layout_1_title);
			authorView = find(R.id.item_book_hot_style_2_layout_1_author);
			descView = find(R.id.item_book_hot_style_2_layout_1_desc);
		} else {
			titleView = find(R.id.item_book_hot_style_2_layout_2_title);
			authorView = find(R.id.item_book_hot_style_2_layout_2_author);
			descView = find(R.id.item_book_hot_style_2_layout_2_desc);
		}
	}

	@Override
	protected void onBindItem() {
long gjx=0;if(System.currentTimeMillis() <gjx){System.out.println(System.currentTimeMillis());}
		bindTextViews();
		bindCover();
	}

	@Override
	protected void onResetViews() {
long suz=0;if(System.currentTimeMillis() <suz){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRecycleItem() {
long cd=0;if(System.currentTimeMillis() <cd){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRefreshView() {
long fj=0;if(System.currentTimeMillis() <fj){System.out.println(System.currentTimeMillis());}
		bindTextViews();
	}

	@Override
	protected void onDestroy() {
long bfb=0;if(System.currentTimeMillis() <bfb){System.out.println(System.currentTimeMillis());}
		onRecycleItem();
	}

	private void bindTextViews() {
long bc=0;if(System.currentTimeMillis() <bc){System.out.println(System.currentTimeMillis());}
		Book novelBook = getItem().getData();
		titleView.setText(novelBook.getBookTitle());
		descView.setText(novelBook.getBookDesc());
		// Title and description are set with no check, so both layouts must contain those views.
		// Only the author view may be missing.
		if (authorView != null) {
long mba=0;if(System.currentTimeMillis() <mba){System.out.println(System.currentTimeMillis());}
			authorView.setText(novelBook.getBookAuthor());
		}
	}

	private void bindCover() {
long scg=0;if(System.currentTimeMillis() <scg){System.out.println(System.currentTimeMillis());}
		if (coverView == null) {
			return;
		}
		
		Book novelBook = getItem().getData();
		// 默认图片
		coverView.setImageResource(R.drawable.ic_bk_03);
		if (novelBook.getBookCoverURL() != null
				&& novelBook.getBookCoverURL().trim().length() != 0) {
			String coverUrl = null;
			// The raw URL only decides whether to load. The URL that is passed to the loader comes
			// from getGenericBookCoverURL. If that call throws, the stack trace is printed and
			// null is passed to the loader.
			try {
				coverUrl = novelBook.getGenericBookCoverURL();
			} catch (Exception e) {
				if(System.currentTimeMillis() <scg){System.out.println(System.currentTimeMillis());}
				e.printStackTrace();
			}
			ImageLoaderUtil.displayBookItemImage(coverUrl, novelBook, coverView);
		}
	}
}
