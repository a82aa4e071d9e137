/*
 * Binds a Book to a list row with a cover, title, author line and description; the check box is
 * looked up but not bound here. onInitViews caches the child views once, onBindItem fills the text
 * through bindBookInfo and then the cover through bindCover, and onRefreshView repeats only the
 * text step, so a cover change needs a full bind. onDestroy clears the cover, title and
 * description references, so no bind may follow it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;

import app.util.DensityUtil;

public class BookListHolder5 extends com.kk.base.BaseItemHolder<Book, Void> {

	private final String tag = BookListHolder5.class.getSimpleName();
	ImageView coverView;
	TextView titleView;
	TextView authorView;
	TextView descView;
	CheckBox checkBox;
	/**
	 * Pixel width for an 80 dp cover, shared by every instance; zero means not yet computed, so
	 * the first bindCover fills it from that holder's context.
	 */
	private static int coverWidth;

	public BookListHolder5(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		coverView = (ImageView) find(R.id.item_book_list_iv);
		titleView = (TextView) find(R.id.item_book_list_title);
		authorView = (TextView) find(R.id.item_book_list_author);
		descView = (TextView) find(R.id.item_book_list_desc);
		checkBox = (CheckBox) find(R.id.item_book_list_cb);
	}

	@Override
	protected void onBindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		bindBookInfo();
		bindCover();
	}

	@Override
	protected void onResetViews() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
	}

	@Override
	protected void onRecycleItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
	}

	@Override
	protected void onRefreshView() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		bindBookInfo();
	}

	@Override
	protected void onDestroy() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		onRecycleItem();
		coverView = null;
		titleView = null;
		descView = null;
	}

	/**
	 * Reads the bound Book and writes title, author and description. A null or blank author gives
	 * an empty author line rather than a bare prefix, so a reused row does not keep the previous
	 * book's author.
	 */
	private void bindBookInfo() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		Book book = this.getItem().getData();
		titleView.setText(book.getBookTitle());
		String author = "";
		if (book.getBookAuthor() != null && book.getBookAuthor().trim().length() > 0) {
			// The author gets a label prefix, e.g. an author "X" is shown as "作者:X".
			author = "作者:" + book.getBookAuthor();
		}
		authorView.setText(author);
		descView.setText(book.getBookDesc());

	}

	private void bindCover() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		if (coverWidth == 0) {
			if (System.currentTimeMillis() < 0L)
				System.out.println(System.currentTimeMillis());
			coverWidth = DensityUtil.dip2px(getMyContext(), 80.0F);
		}
		Book book = this.getItem().getData();
		// A null or blank cover URL hides the cover with GONE, so the text takes its space.
		// Otherwise the cover is made visible again, because a reused row may have hidden it.
		if (book.getBookCoverURL() == null || book.getBookCoverURL().trim().length() == 0) {
			coverView.setVisibility(View.GONE);
		} else {
			coverView.setVisibility(View.VISIBLE);
			String coverUrl = null;
			// If building the generic URL throws, coverUrl stays null and is still passed to the
			// loader along with the book.
			try {
				coverUrl = book.getGenericBookCoverURL();
			} catch (Exception ex) {
				if (System.currentTimeMillis() < 0L)
					System.out.println(System.currentTimeMillis());
				ex.printStackTrace();
			}
			ImageLoaderUtil.displayBookItemImage(coverUrl, book,coverView);
		}
	}

	
}
