/*
 * Renders a book card and handles its read button. bindViews looks up the views and must run
 * before onBind and onRecycle. onBind fills the title, author, description, tag and category from
 * the held Book. onRecycle resets the cover to a placeholder and then starts loading the book's
 * cover. A read-button click goes first to the host's ItemCallback and otherwise opens the reader
 * or the details screen.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.MainActivityV2;
import com.zalratec.model.Book;
import com.zalratec.model.ListItem;
import com.app.util.ImageLoaderUtil;

public class BookCardHolder extends AbstractItemHolder<Book> implements
		View.OnClickListener {
	ImageView cover;
	TextView title, author, desc, tag, category, readButton;

	/**
	 * When false, onBind hides the category view whatever the book's category.
	 */
	boolean showCategory = true;

	@Override
	public void bindViews(View contentView) {
		cover = (ImageView) contentView.findViewById(R.id.item_hot_4_iv);
		title = (TextView) contentView.findViewById(R.id.item_hot_4_title);
		author = (TextView) contentView.findViewById(R.id.item_hot_4_author);
		desc = (TextView) contentView.findViewById(R.id.item_hot_4_desc);
		tag = (TextView) contentView.findViewById(R.id.item_book_list_tag_first);
		category = (TextView) contentView.findViewById(R.id.item_book_list_category_name);
		readButton = (TextView) contentView
				.findViewById(R.id.item_cell_common_to_read_tv);
		if (readButton != null) {
			readButton.setOnClickListener(this);
			// Only inside MainActivityV2 is the button made visible; elsewhere it keeps the
			// visibility from the layout.
			Activity activity = findActivity(readButton);
			if (activity instanceof MainActivityV2) {
				readButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Unwraps ContextWrapper base contexts until an Activity turns up; returns null when the chain
	 * ends at a context that is not a wrapper, or when the context is null.
	 */
	public static Activity findActivity(View view) {

		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@Override
	public void onClick(View v) {

		if (readButton == v) {
			Book book = getItem();
			if (book != null) {
				boolean consumed = false;
				ListItem.ItemCallback ccb = host.getCcb();
				if (ccb != null) {
					// A callback returning true handles the click itself. One that throws is
					// logged and counted as not consuming, so the default navigation still runs.
					// host must already be set through setHost.
					try {
						consumed = ccb.onReadBtnClick(host.getStat(), book,
								getPosition(), this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!consumed) {
					// Readable books open in the reader by id; others open the details screen with
					// this class's simple name as the source.
					if (book.canReading()) {
						readButton.getContext().startActivity(
								BookReadingActivityV2
										.createIntentByBookId2(
												readButton.getContext(),
												book.getBookID()));
					} else {
						readButton.getContext().startActivity(
								BookDetailsActivityV2.intentFromIds(
										readButton.getContext(),
										book.getBookID(), book.getBookTitle(),
										BookCardHolder.class.getSimpleName()));
					}
				}
			}
		}
	}

	@Override
	public void onBind() {

		Book book = getItem();
		title.setText(book.getBookTitle());
		author.setText(book.getBookAuthor());
		String bookIntre = book.getBookIntre();
		// The intro wins when present. Otherwise the first split description segment is used; if
		// there is none, desc is cleared.
		if (StringUtils.isNotEmptyV2(bookIntre)) {
			desc.setText(bookIntre);
		} else {
			String[] bookDescList = book.splitBookDesc();
			if (bookDescList != null && bookDescList.length > 0) {
				desc.setText(bookDescList[0]);
			} else {
				desc.setText("");
			}
		}

		final String value = book.getFirstTagFromTags();
		if (StringUtils.isNotEmptyV2(value)) {
			tag.setText(value);
			if (tag.getVisibility() != View.VISIBLE) {
				tag.setVisibility(View.VISIBLE);
			}
		} else {
			tag.setVisibility(View.GONE);
		}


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

		// The placeholder goes in first so the previous book's cover does not remain when this
		// book has no usable cover URL.
		this.cover.setImageResource(R.drawable.ic_bk_03);
		if (book.getBookCoverURL() != null
				&& book.getBookCoverURL().trim().length() != 0) {

			// If getGenericBookCoverURL throws, the exception is logged and a null URL is passed
			// to the loader together with the book.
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
