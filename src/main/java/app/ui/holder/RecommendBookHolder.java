/*
 * Binds a Book to a recommendation card with a cover, name, author, up to two tag labels and a
 * try-read button. bindItem fills the text and starts the cover load, while refreshView only
 * rebinds the text, so the image loader is not called again. A tap on the try-read view is passed
 * to the list item through notifyClick with this row's position. If the data is not a Book, every
 * view is left as it was.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import app.api.ImageUrlUtil;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import com.zalratec.model.Book;

public class RecommendBookHolder extends BaseViewHolder implements View.OnClickListener{

    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private LinearLayout tagLayout;
    private TextView firstTagView;
    private TextView categoryOneView;
    private TextView categoryTwoView;
    private TextView tryReadView;

    public RecommendBookHolder(View view, Context context) {
        super(view, context);

    }

    @Override
    protected void initViews(View view) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        coverView = (ImageView) find(R.id.item_bfr_book_icon);
        nameView = (TextView) find(R.id.item_bfr_book_name);
        authorView = (TextView) find(R.id.item_bfr_book_title);

        tagLayout = (LinearLayout) find(R.id.item_bfr_tv_tag_layout);
        firstTagView = (TextView) find(R.id.item_bf_recommend_tv_tag_first);
        categoryOneView = (TextView) find(R.id.item_bfr_tv_category_name_one);
        categoryTwoView = (TextView) find(R.id.item_bfr_tv_category_name_two);

        tryReadView = (TextView) find(R.id.item_bfr_tv_read_try);
        // Only the try-read view gets this holder as its click listener.
        tryReadView.setOnClickListener(this);
    }

    @Override
    protected void bindItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindBookInfo();
        loadCover();
    }

    private void bindBookInfo() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof Book){
            Book book = (Book) getListItem().getData();
            nameView.setText(book.getBookTitle());
            authorView.setText(book.getBookAuthor());

            String firstTag = book.getFirstTagFromTags();
            String categoryOne = book.getCategoryName();
            // The layout is made visible first, so a reused card that was hidden for an earlier
            // book shows again.
            tagLayout.setVisibility(View.VISIBLE);
            // The whole tag row is hidden only when both the first tag and the category are empty.
            if (StringUtils.isEmptyV2(firstTag) && StringUtils.isEmptyV2(categoryOne)){
                tagLayout.setVisibility(View.GONE);
            }else {
                if (StringUtils.isNotEmptyV2(firstTag)){
                    firstTagView.setVisibility(View.VISIBLE);
                    firstTagView.setText(firstTag);
                }else {
                    firstTagView.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmptyV2(categoryOne)){
                    categoryOneView.setVisibility(View.VISIBLE);
                    categoryOneView.setText(categoryOne);
                }else {
                    // A missing category hides both category views.
                    categoryOneView.setVisibility(View.GONE);
                    categoryTwoView.setVisibility(View.GONE);
                }
            }



        }
    }

    private void loadCover() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof Book){
            // The cover URL goes through ImageUrlUtil.formatUrl. The same url is passed as both of
            // the first two arguments, with ic_bk_03 as the default image.
            String url = ImageUrlUtil.formatUrl(((Book) getListItem().getData()).getBookCoverURL());
            ImageLoaderUtil.displayDefaultImage(url,url,coverView, R.drawable.ic_bk_03);
        }
    }

    @Override
    protected void resetViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void refreshView() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindBookInfo();
    }

    @Override
    protected void destroyViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // notifyClick receives the clicked view and this row's position, so the listener can tell
        // which card was tapped.
        if (view == tryReadView){
            if (System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            getListItem().notifyClick(view,getItemPosition());
        }
    }
}
