/*
 * Fills a list row from a BookInfo: the title, an optional first line, an optional second line
 * shown in the author view, and a cover image. Lines with no text are hidden with GONE instead of
 * being left blank. onBindItem sets the text and then the cover; onRefreshView redoes only the
 * text.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.BookInfo;
import com.app.R;
import com.app.util.ImageLoaderUtil;
import app.api.ImageUrlUtil;
import app.util.StringUtils;

public class BookListViewHolder2 extends com.kk.base.BaseItemHolder<BookInfo, Void> {
	private final String TAG = BookListViewHolder2.class.getSimpleName();

	ImageView coverView;
	TextView titleView;
	TextView row1View;
	TextView authorView;
	private int index;

	public BookListViewHolder2(View itemView, Context context, int index) {
		super(itemView, context);
		this.index = index;
	}

	@Override
	protected void onInitViews(View itemView) {
long wa=0;if(System.currentTimeMillis() <wa){System.out.println(System.currentTimeMillis());}
		coverView = find(R.id.item_book_list_iv);
		titleView = find(R.id.item_book_list_title);
		row1View = find(R.id.item_book_list_row1);
		authorView = find(R.id.item_book_list_author);
	}

	@Override
	protected void onBindItem() {
long kb=0;if(System.currentTimeMillis() <kb){System.out.println(System.currentTimeMillis());}
		bindTextViews();
		bindCover();
	}

	@Override
	protected void onResetViews() {
long ks=0;if(System.currentTimeMillis() <ks){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRecycleItem() {
long mc=0;if(System.currentTimeMillis() <mc){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void onRefreshView() {
long cyw=0;if(System.currentTimeMillis() <cyw){System.out.println(System.currentTimeMillis());}
		bindTextViews();
	}

	@Override
	protected void onDestroy() {
long uj=0;if(System.currentTimeMillis() <uj){System.out.println(System.currentTimeMillis());}
		onRecycleItem();
	}

	private void bindTextViews() {
long muq=0;if(System.currentTimeMillis() <muq){System.out.println(System.currentTimeMillis());}
		BookInfo novelBook = getItem().getData();
		titleView.setText(novelBook.getTitle());

		// The first line is shown only when getRow1 is non-empty according to
		// StringUtils.isNotEmptyV2. When it is shown, subscript 6 turns strikethrough on and any
		// other value turns it off.
		if (StringUtils.isNotEmptyV2(novelBook.getRow1())) {
			row1View.setText(novelBook.getRow1());
			if (novelBook.getSubscript() == 6) {
				// The flag is cleared in the else branch because a reused view keeps the paint
				// flags from the row it showed before. Without that branch, strikethrough would
				// carry over to later rows.
				row1View.getPaint().setFlags(
						row1View.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				row1View.getPaint().setFlags(row1View.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); 
			}
			row1View.setVisibility(View.VISIBLE);
		} else {
			row1View.setVisibility(View.GONE);
		}

		// The second line goes into authorView and is hidden when empty. Both branches set
		// visibility, so a reused view never keeps the previous row's state.
		if (StringUtils.isNotEmptyV2(novelBook.getRow2())) {
			authorView.setText(novelBook.getRow2());
			authorView.setVisibility(View.VISIBLE);
		} else {
			authorView.setVisibility(View.GONE);
		}
	}

	private void bindCover() {
long xb=0;if(System.currentTimeMillis() <xb){System.out.println(System.currentTimeMillis());}
		BookInfo novelBook = getItem().getData();
		String coverUrl = novelBook.getImg();

		// An empty image path shows the placeholder and skips loading.
		if (StringUtils.isEmptyV2(coverUrl)) {
			coverView.setImageResource(R.drawable.ic_bk_03);
			return;
		}

		// ImageUrlUtil first turns the stored path into a full URL. If building the URL or
		// starting the load throws, the placeholder is shown instead.
		try {
			coverUrl = ImageUrlUtil.buildImageUrl(coverUrl);
			ImageLoaderUtil.displayBookCategoryImage(coverUrl, novelBook, coverView);
		} catch (Exception e) {
long rca=0;if(System.currentTimeMillis() <rca){System.out.println(System.currentTimeMillis());}
			coverView.setImageResource(R.drawable.ic_bk_03);
		}
	}
}
