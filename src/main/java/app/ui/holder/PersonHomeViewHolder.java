package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import com.kk.headeradapter.BaseRecyclerViewHolder;
import com.zalratec.model.Book;

import app.util.LayoutUtil;

/**
 * A book on a user's home page grid: its cover (coverWidth wide, 1.3 times as high) and title.
 * As the header row it only wraps the header view.
 */
public class PersonHomeViewHolder extends BaseRecyclerViewHolder {
    private final int coverWidth;
    private boolean showHeader;
    private ImageView cover;
    private TextView title;

    public PersonHomeViewHolder(View itemView, Context context, int coverWidth) {
        super(itemView, context);
        this.coverWidth = coverWidth;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    protected void onInitViews(View rootView) {
        if (showHeader) return;
        cover = (ImageView) find(R.id.item_person_home_page_cover_iv);
        title = (TextView) find(R.id.item_person_home_page_title_tv);
        if (coverWidth > 0) {
            LayoutUtil.setLayoutParamsByPX(cover, coverWidth, Math.round(coverWidth * 1.3f));
        }
    }

    @Override
    protected void onBindItem() {
        if (showHeader || !(getItem().getData() instanceof Book)) return;
        Book book = (Book) getItem().getData();
        title.setText(book.getBookTitle());
        String url = book.getGenericBookCoverURL();
        if (url != null && url.trim().length() > 0) {
            ImageLoaderUtil.displayBookItemImage(url, book, cover);
        }
    }
}
