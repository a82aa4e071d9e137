/*
 * Renders a book row with a cover, title, author, first description segment, first tag and
 * category. bindViews must run first to look up the views. onBind fills the text and toggles the
 * tag and category visibility. onRecycle puts back the placeholder drawable and then hands the
 * cover URL to ImageLoaderUtil.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import com.app.R;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;

public class HotBookSixHolder extends AbstractItemHolder<Book> {
	ImageView cover;
	TextView title, author, desc, tag, category;
	boolean showCategory = true;

	@Override
	public void bindViews(View contentView) {

		cover = (ImageView) contentView.findViewById(R.id.item_hot_6_iv);
		title = (TextView) contentView.findViewById(R.id.item_hot_6_title);
		author = (TextView) contentView.findViewById(R.id.item_hot_6_author);
		desc = (TextView) contentView.findViewById(R.id.item_hot_6_desc);
		tag = (TextView) contentView.findViewById(R.id.item_book_list_tag_first);
		category = (TextView) contentView.findViewById(R.id.item_book_list_category_name);
	}

	@Override
	public void onBind() {

		Book book = getItem();
		title.setText(book.getBookTitle());
		author.setText(book.getBookAuthor());
		// Unlike BookCardHolder, no intro is checked: only the first split segment is used, and
		// desc keeps its current text when there is none.
		String[] splitBookDesc = book.splitBookDesc();
		if (splitBookDesc != null && splitBookDesc.length > 0) {
			desc.setText(splitBookDesc[0]);
		}

		// The tag view is hidden when the book has no first tag and made visible again when a
		// later bind supplies one.
		final String value = book.getFirstTagFromTags();
		if (StringUtils.isNotEmptyV2(value)) {
			tag.setText(value);
			if (tag.getVisibility() != View.VISIBLE) {
				tag.setVisibility(View.VISIBLE);
			}
		} else {
			tag.setVisibility(View.GONE);
		}


		// With showCategory true and a blank category name the view is hidden; a later bind with a
		// name makes it visible again.
		if (showCategory) {
			String categoryname = book.getCategoryName();
			if (StringUtils.isNotEmptyV2(categoryname)) {
				category.setText(categoryname);
				if (category.getVisibility() != View.VISIBLE) {
					category.setVisibility(View.VISIBLE);
				}
			} else {
				category.setVisibility(View.GONE);
			}
		} else {
			category.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRecycle() {

		Book book = getItem();

		this.cover.setImageResource(R.drawable.ic_bk_03);
		// Only a non-null URL that is not all whitespace starts a load; otherwise the placeholder
		// set just above stays.
		if (book.getBookCoverURL() != null && book.getBookCoverURL().trim().length() != 0) {

			String coverURL = null;
			try {
				coverURL = book.getGenericBookCoverURL();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoaderUtil.displayBookItemImage(coverURL, book, this.cover);
		}

	}
}
