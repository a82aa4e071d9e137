/*
 * Renders a single hot-book row. onBind copies the Book's title and author into their views and
 * fills the description from getBookIntre(), or, when that is empty, from the first piece returned
 * by splitBookDesc().
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.app.R;
import app.util.StringUtils;
import com.zalratec.model.Book;

public class HotBookHolder extends AbstractItemHolder<Book> {

    TextView titleView;
    TextView authorView;
    TextView descView;

    @Override
    public void bindViews(View parent) {
        titleView = (TextView) parent.findViewById(R.id.item_hot_1_title);
        authorView = (TextView) parent.findViewById(R.id.item_hot_1_author);
        descView = (TextView) parent.findViewById(R.id.item_hot_1_desc);
    }

    @Override
    public void onBind() {

        Book book = getItem();
        titleView.setText(book.getBookTitle());
        String author = book.getBookAuthor();
        authorView.setText(author);

        String desc = book.getBookIntre();
        if (StringUtils.isNotEmptyV2(desc)) {
            descView.setText(desc);
        } else {
            // If both sources are empty, the description view keeps its previous text.
            String[] splits = book.splitBookDesc();
            if (splits != null && splits.length > 0) {
                descView.setText(splits[0]);
            }
        }
    }

    @Override
    public void onRecycle() {

    }

}
