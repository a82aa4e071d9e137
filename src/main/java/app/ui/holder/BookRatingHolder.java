/*
 * Shows one Book as a list row with cover, title, author, description and a five-star rating.
 * onInitViews looks up the child views once. onBindItem fills the text and the rating and then
 * starts the cover load. onRefreshView redoes only the text and the rating, so the cover keeps its
 * image. Every step reads the Book again from getItem().getData() and keeps no copy of its own.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Book;
import com.app.util.ImageLoaderUtil;
import app.util.NumberUtil;

public class BookRatingHolder extends com.kk.base.BaseItemHolder<Book, Void> {

    ImageView coverView;
    RatingBar ratingBar;
    TextView titleView;
    TextView authorView;
    TextView descView;
    private final String tag = BookRatingHolder.class.getSimpleName();

    public BookRatingHolder(View parent, Context context) {
        super(parent, context);
    }

    @Override
    protected void onInitViews(View render) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        coverView = find(R.id.item_uc_list_book_icon);
        ratingBar = find(R.id.item_uc_list_book_level);
        titleView = find(R.id.item_uc_list_book_name);
        authorView = find(R.id.item_uc_list_book_author);
        descView = find(R.id.item_uc_list_book_describe);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindBookInfo();
        bindCover();
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindBookInfo();
    }

    @Override
    protected void onDestroy() {
        // Runs the recycle hook first and then drops only the cover view reference. The other
        // views stay referenced.
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        onRecycleItem();

        coverView = null;
    }

    /**
     * 绑定书籍基本信息
     * */
    private void bindBookInfo(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // A null Book leaves every view showing whatever the previous binding wrote.
        Book book = getItem().getData();
        if(book == null){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            return;
        }
        titleView.setText(book.getBookTitle());
        authorView.setText(book.getBookAuthor());
        descView.setText(book.getBookDesc());

        //设置评分
        try {
            // The star count is set before the rating on every bind, so the bar always has five
            // stars. The stored average is halved as a float, so 7 becomes 3.5, and
            // NumberUtil.formatNumber is then asked for one digit. An exception here is only
            // logged, and the bar keeps its old rating.
            ratingBar.setNumStars(5);
            float averageRating = NumberUtil.formatNumber(book.getBookAverageRating()*1.0f/2, 1);
            ratingBar.setRating(averageRating);
        } catch (Exception e) {if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            e.printStackTrace();
        }
    }

    /**
     * 绑定封面
     * */
    private void bindCover(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        Book book = getItem().getData();
        try {
            // There is no null check on the Book. A null Book or a failing load throws inside the
            // try, where it is only logged, and the view keeps its current image.
            ImageLoaderUtil.displayBookItemImage(book.getGenericBookCoverURL(), book, coverView);
        } catch (Exception e) {if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            e.printStackTrace();
        }
    }

}
