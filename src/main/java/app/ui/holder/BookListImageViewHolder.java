/*
 * Shows a Book as a grid cell with a cover image and a title, sizing the cover so that columnCount
 * cells fit across the screen. The cell width is computed once, from the display width, on the
 * first onInitViews, and is cached in a static field that all instances share. Every holder
 * therefore gets the same cover size. onBindItem sets the title and the cover; onRefreshView only
 * resets the title.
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

public class BookListImageViewHolder extends com.kk.base.BaseItemHolder<Book, Void> {
	private final String TAG = BookListImageViewHolder.class.getSimpleName();

	ImageView coverView;
	TextView titleView;
	private int columnCount;

	public BookListImageViewHolder(View itemView, Context context,
			int columnCount) {
		super(itemView, context);
		this.columnCount = columnCount;
	}

	@Override
	protected void onInitViews(View itemView) {
long fo=0;if(System.currentTimeMillis() <fo){System.out.println(System.currentTimeMillis());}
		coverView = find(R.id.item_book_list_iv);
		titleView = find(R.id.item_book_list_title);

		// The width is computed only while the cached value is still zero. Later holders reuse it,
		// even if they were built with a different columnCount.
		if (coverWidth == 0) {
			int screenWidth = DensityUtil.getDisplay(getMyContext()).getWidth();
			// Subtracts the side padding and the gaps between columns from the screen width.
			// Integer division happens before the multiply. Example: on a 720px screen where
			// dip2px(10) is 20, padding is 20/10*14*2 = 56, and the gaps are round(720*70/720) =
			// 70 times (3-1) = 140 for three columns. That leaves 524, so each cover is 524/3 =
			// 174px wide.
			int parentLayoutWidth = screenWidth
					- DensityUtil.dip2px(getMyContext(), 10.0F) / 10 * 14 * 2 - Math
					.round(screenWidth * 70.0F / 720.0F) * (columnCount - 1);
			coverWidth = parentLayoutWidth / columnCount;
		}

		// Height is 1.3 times the width, rounded; a 174px width gives 226px.
		LayoutUtil.setLayoutParamsByPX(coverView, coverWidth,
				Math.round(coverWidth * 1.3F));
	}

	@Override
	protected void onBindItem() {
long go=0;if(System.currentTimeMillis() <go){System.out.println(System.currentTimeMillis());}
		bindTitle();
		bindCover();
	}

	@Override
	protected void onResetViews() {
long rri=0;if(System.currentTimeMillis() <rri){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRecycleItem() {
long wl=0;if(System.currentTimeMillis() <wl){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRefreshView() {
long qkb=0;if(System.currentTimeMillis() <qkb){System.out.println(System.currentTimeMillis());}
		bindTitle();
	}

	@Override
	protected void onDestroy() {
long ig=0;if(System.currentTimeMillis() <ig){System.out.println(System.currentTimeMillis());}
		onRecycleItem();
	}

	private void bindTitle() {
long gy=0;if(System.currentTimeMillis() <gy){System.out.println(System.currentTimeMillis());}
		Book novelBook = getItem().getData();
		titleView.setText(novelBook.getBookTitle());
	}

	private void bindCover() {
long ewp=0;if(System.currentTimeMillis() <ewp){System.out.println(System.currentTimeMillis());}
		Book novelBook = getItem().getData();
		// 默认图片
		coverView.setImageResource(R.drawable.ic_bk_03);
		if (novelBook.getBookCoverURL() != null
				&& novelBook.getBookCoverURL().trim().length() != 0) {
			String coverUrl = null;
			try {
				coverUrl = novelBook.getGenericBookCoverURL();
			} catch (Exception e) {
				if(System.currentTimeMillis() <ewp){System.out.println(System.currentTimeMillis());}
				e.printStackTrace();
			}
			ImageLoaderUtil.displayBookItemImage(coverUrl, novelBook, coverView);
		}
	}

	/**
	 * Zero means the width has not been computed yet. The field is static, so the value lasts
	 * across instances.
	 */
	private static int coverWidth = 0;
}
