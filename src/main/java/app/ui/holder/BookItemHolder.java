/*
 * Binds a book's title, author and cover into one list row. onInitViews looks up the three views
 * once, and onBindItem fills them only when the item data is a BookInfo. The cover URL is built
 * from the book's image field and passed to the image loader, and a fixed default drawable is
 * shown when no usable URL comes back.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.app.util.ImageLoaderUtil;

import app.api.ImageUrlUtil;
import app.book.BookInfo;

public class BookItemHolder extends BaseViewHolder{
    private TextView titleView;
    private TextView authorView;
    private ImageView coverView;

    public BookItemHolder(View itemView, Context context){
        super(itemView, context);
    }


    @Override
    protected void onInitViews(View itemView) {
        coverView = (ImageView) find(R.id.item_book_everybody_look_list_iv);
        titleView = (TextView) find(R.id.item_book_everybody_look_list_title);
        authorView = (TextView) find(R.id.item_book_everybody_look_list_author);
    }

    @Override
    protected void onBindItem() {
        // Any other data type returns before touching the views, so the row keeps whatever it
        // showed last.
        if(!(getItem().getData() instanceof BookInfo))
            return;
        final BookInfo bookInfo = (BookInfo) getItem().getData();
        titleView.setText(bookInfo.getTitle());
        authorView.setText(bookInfo.getAuthor());

        String bookCoverUrl = null;
        // A conversion that throws is logged and leaves the URL null, which the check below turns
        // into the default cover.
        try {
            bookCoverUrl = ImageUrlUtil.toImageUrl(bookInfo.getImg());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or blank URL skips loading and shows the default cover.
        if (bookCoverUrl == null || bookCoverUrl.trim().length() == 0) {
            coverView.setImageResource(R.drawable.ic_bk_03);
            return;
        }
        ImageLoaderUtil.displayBookCategoryImage(bookCoverUrl, bookInfo, coverView);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {

    }
}
