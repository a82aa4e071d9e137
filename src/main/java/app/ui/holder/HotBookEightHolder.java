/*
 * Binds a book's title, author and first description segment into three text views found by
 * bindViews; onRecycle does nothing.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;

public class HotBookEightHolder extends AbstractItemHolder<Book> {
	TextView title, author, desc;

	@Override
	public void bindViews(View contentView) {

		title = (TextView) contentView.findViewById(R.id.item_hot_8_title);
		author = (TextView) contentView.findViewById(R.id.item_hot_8_author);
		desc = (TextView) contentView.findViewById(R.id.item_hot_8_desc);
	}

	@Override
	public void onBind() {

		Book book = getItem();
		title.setText(book.getBookTitle());
		author.setText(book.getBookAuthor());
		// When the split yields null or no segments, desc keeps its current text.
		String[] splitBookDesc = book.splitBookDesc();
		if (splitBookDesc != null && splitBookDesc.length > 0) {
			desc.setText(splitBookDesc[0]);
		}
	}

	@Override
	public void onRecycle() {

	}
}
