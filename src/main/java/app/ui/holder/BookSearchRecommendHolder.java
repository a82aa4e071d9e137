/*
 * Binds a BookInfo list entry into a recommendation grid cell with a cover icon, a title and an
 * optional receive button. The display mode given at construction decides once, in initViews,
 * whether the button shows. A tap on it is forwarded to the list item's own click listener
 * together with the cell position, and bindData and rebind both refill title and icon.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.StringUtils;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.app.util.ImageLoaderUtil;

public class BookSearchRecommendHolder extends BaseViewHolder implements View.OnClickListener {

    private int displayMode;

    private ImageView iconView;
    private TextView titleView;
    private TextView receiveButton;

    public BookSearchRecommendHolder(View convertView, Context context, int displayMode) {
        super(convertView, context);
        this.displayMode = displayMode;
    }

    @Override
    protected void initViews(View convertView) {

        iconView = (ImageView) findView(R.id.item_book_search_recommend_grid_icon2);
        titleView = (TextView) findView(R.id.item_book_search_recommend_grid_title2);
        receiveButton = (TextView) findView(R.id.item_book_search_recommend_grid_receive);
        receiveButton.setOnClickListener(this);

        // Only mode 1 shows the button; every other value uses GONE, so the hidden button takes no
        // layout space.
        if (displayMode == 1) {
            receiveButton.setVisibility(View.VISIBLE);
        } else {
            receiveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == receiveButton) {
            // Without a listener on the item the tap does nothing.
            if (getItem().getClickListener() != null) {
                getItem().getClickListener().onItemClick(getItem(), v, getItemPosition());
            }
        }
    }


    @Override
    protected void bindData() {
        bindTitle();
        loadIcon();
    }

    private void bindTitle() {

        // Entries whose data is not a BookInfo are skipped, leaving the title as it was last set.
        if (!(getItem().getData() instanceof BookInfo)) {
            return;
        }

        BookInfo bookInfo = (BookInfo) getItem().getData();

        titleView.setText(bookInfo.getTitle());
    }

    private void loadIcon() {

        if (!(getItem().getData() instanceof BookInfo)) {
            return;
        }

        BookInfo bookInfo = (BookInfo) getItem().getData();

        // An empty image field starts no load and leaves the icon as it was.
        if (StringUtils.isNotEmptyV2(bookInfo.getImg())) {
            ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.getImageUrl(bookInfo.getImg()), bookInfo, iconView);
        }
    }


    @Override
    protected void onRecycle() {

    }

    @Override
    protected void rebind() {
        bindData();
    }

    @Override
    protected void onRelease() {

    }
}
