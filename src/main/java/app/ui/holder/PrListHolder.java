package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.Book;

/**
 * A book of the personal recommendation list: cover, title, author and description.
 */
public class PrListHolder extends BaseItemHolder<Book, Void> {
    private ImageView cover;
    private TextView title;
    private TextView author;
    private TextView desc;

    public PrListHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        cover = (ImageView) find(R.id.item_pr_list_cover_iv);
        title = (TextView) find(R.id.item_pr_list_title_tv);
        author = (TextView) find(R.id.item_pr_list_author_tv);
        desc = (TextView) find(R.id.item_pr_list_desc_tv);
    }

    @Override
    protected void onBindItem() {
        Book book = getItem().getData();
        title.setText(book.getBookTitle());
        author.setText(book.getBookAuthor());
        desc.setText(book.getBookDesc());
        String coverUrl = book.getGenericBookCoverURL();
        // Without a cover URL the view keeps the image it shows.
        if (coverUrl != null && coverUrl.trim().length() > 0) {
            ImageLoaderUtil.displayBookItemImage(coverUrl, book, cover);
        }
    }
}
