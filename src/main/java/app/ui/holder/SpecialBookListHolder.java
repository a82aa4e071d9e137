/*
 * Binds one book row of a book list, filling the title, author, description and cover from a Book
 * item. Binding and reloading both run bindBook, so a reload rewrites every view.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import com.zalratec.model.Book;

/**
 * 书单item
 */
public class SpecialBookListHolder extends BaseViewHolder {

    private ImageView cover;
    private TextView title, author, content;

    public SpecialBookListHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        cover = (ImageView) findView(R.id.item_special_book_new_list_img);
        title = (TextView) findView(R.id.item_special_book_new_list_title);
        author = (TextView) findView(R.id.item_special_book_new_list_author);
        content = (TextView) findView(R.id.item_special_book_new_list_content);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        bindBook();
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onReload() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        bindBook();
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    private void bindBook() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The cast assumes the item data is a Book; any other type throws ClassCastException. Null
        // data returns early and leaves the previous texts and cover.
        Book bookInfo = (Book) getItem().getData();
        if (bookInfo == null) {
            return;
        }
        title.setText(bookInfo.getBookTitle());
        author.setText(bookInfo.getBookAuthor());
        content.setText(bookInfo.getBookDesc());
        String coverUrl = bookInfo.getGenericBookCoverURL();
        // An empty cover URL skips loading, so the view keeps the image from its last bind. An
        // exception from the loader shows the placeholder.
        if (StringUtils.isNotEmptyV2(coverUrl)) {
            try {
                ImageLoaderUtil.displayBookItemImage(coverUrl, bookInfo, cover);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                cover.setImageResource(R.drawable.ic_bk_03);
            }
        }
    }

}
