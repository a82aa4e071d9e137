/*
 * Binds a recommended book row from a BookItem2. The text fields come straight from the item,
 * while the cover images go into one of three sets of cover slots, chosen by the item's layout
 * number. bindData binds the text and then loads the covers. refreshData rebinds only the text, so
 * covers already on screen stay as they are. Both steps read the item's data again and skip
 * anything that is not a BookItem2. All views are found once in initViews and must exist before
 * any binding.
 */
package app.ui.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.app.util.ImageLoaderUtil;
import com.zalratec.model.BookItem2;

import java.util.List;

/**
 * 推荐书籍视图。
 */
public class RecommendViewHolder extends BaseItemHolder {

    /**
     * Layouts 0 and 1 each have one cover slot. Layout 2 has three slots, A, B and C, which are
     * filled from the first three URLs in order.
     */
    private AppCompatImageView coverImage0, coverImage1, coverImage2A, coverImage2B, coverImage2C;
    private AppCompatTextView bookTitleText, bookTagText, bookCategoryText;
    /**
     * All three intro views get the same intro string in bindBookInfo, so the intro is in place
     * whichever layout the row shows.
     */
    private AppCompatTextView introText0, introText1, introText2;

    public RecommendViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        introText0 = findView(R.id.item_recommend_layout_root_0_tv);
        introText1 = findView(R.id.item_recommend_layout_root_1_tv);
        introText2 = findView(R.id.item_recommend_layout_root_2_tv);
        coverImage0 = findView(R.id.item_recommend_layout_root_0_iv);
        coverImage1 = findView(R.id.item_recommend_layout_root_1_iv);
        coverImage2A = findView(R.id.item_recommend_layout_root_2_iv1);
        coverImage2B = findView(R.id.item_recommend_layout_root_2_iv2);
        coverImage2C = findView(R.id.item_recommend_layout_root_2_iv3);
        bookTitleText = findView(R.id.item_recommend_layout_b_book_title_tv);
        bookTagText = findView(R.id.item_recommend_layout_b_book_tag_tv);
        bookCategoryText = findView(R.id.item_recommend_layout_b_book_category_tv);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        bindBookInfo();
        loadCovers();
    }

    /**
     * 绑定书籍信息。
     */
    private void bindBookInfo() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // When the data is not a BookItem2, every text view keeps its previous content.
        if (getListItem().getData() instanceof BookItem2) {
            BookItem2 bookItem2 = (BookItem2) getListItem().getData();
            bookTitleText.setText(bookItem2.getBookTitle());
            bookTagText.setText(bookItem2.getTagName());
            bookCategoryText.setText(bookItem2.getCategoryName());
            introText0.setText(bookItem2.getBookIntro());
            introText1.setText(bookItem2.getBookIntro());
            introText2.setText(bookItem2.getBookIntro());
        }
    }

    /**
     * 加载封面图。
     */
    private void loadCovers() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof BookItem2) {
            final BookItem2 bookItem2 = (BookItem2) getListItem().getData();
            // The layout value picks the slots. 0 and 1 each use only the first URL, 2 uses up to
            // three URLs, and any other value loads no cover at all.
            int layout = bookItem2.getLayout();
            List<String> coverUrls = bookItem2.getImgs();
            // A null or empty URL list skips cover loading completely, so the slots keep the
            // images they showed before.
            if (coverUrls != null && coverUrls.size() > 0) {
                // An exception from the image loader is printed, not rethrown, so the row still
                // binds. In layout 2, any covers after the failing call are then not loaded.
                try {
                    if (layout == 0) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        ImageLoaderUtil.displayLocalOrRemoteImage(coverUrls.get(0), coverImage0);
                    } else if (layout == 1) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        ImageLoaderUtil.displayLocalOrRemoteImage(coverUrls.get(0), coverImage1);
                    } else if (layout == 2) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        // Layout 2 reads up to the first three URLs. A cover view with no URL
                        // is cleared.
                        ImageLoaderUtil.displayLocalOrRemoteImage(coverUrls.get(0), coverImage2A);
                        // Example: with two URLs, size() > 1 holds and B gets URL 1, while size()
                        // > 2 fails and C is emptied.
                        if (coverUrls.size() > 1) {
                            ImageLoaderUtil.displayLocalOrRemoteImage(coverUrls.get(1), coverImage2B);
                        } else {
                            coverImage2B.setImageDrawable(null);
                        }
                        if (coverUrls.size() > 2) {
                            ImageLoaderUtil.displayLocalOrRemoteImage(coverUrls.get(2), coverImage2C);
                        } else {
                            coverImage2C.setImageDrawable(null);
                        }
                    }
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void refreshData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A refresh updates the text only; the cover images are not reloaded.
        bindBookInfo();
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
