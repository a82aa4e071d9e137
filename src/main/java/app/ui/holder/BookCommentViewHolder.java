/*
 * Fills a review row from a BookReview: onInitViews looks up the avatar, user, text, date and
 * rating views, then onBindItem and onRefreshView both fill them through bindComment. The comment
 * text is URL-decoded before HighlightTextHelper renders it into the expandable text view.
 * onDestroy nulls three view references, so bindComment must not run after it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.zalratec.model.BookReview;
import com.app.util.HighlightTextHelper;
import com.kk.widget.ExpandableSpanTextView;
import com.kk.base.BaseItemHolder;

import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * 书籍review
 */
public class BookCommentViewHolder extends BaseItemHolder<BookReview, Void> {
    private final String TAG = BookCommentViewHolder.class.getSimpleName();
    private HighlightTextHelper renderer;

    CircleImageView avatarView;
    TextView userIdView;
    ExpandableSpanTextView contentView;
    TextView timeView;
    RatingBar ratingBar;

    public BookCommentViewHolder(View rootView, Context context) {
        super(rootView, context);
        this.renderer = new HighlightTextHelper();
    }

    @Override
    protected void onInitViews(View rootView) {
        avatarView = (CircleImageView) find(R.id.item_book_comments_image);
        userIdView = (TextView) find(R.id.item_book_comments_userid);
        contentView = (ExpandableSpanTextView) find(R.id.item_book_comments_content);
        timeView = (TextView) find(R.id.item_book_comments_time);
        ratingBar = (RatingBar) find(R.id.item_book_comments_rating_bar);
    }

    @Override
    protected void onBindItem() {
        // bindFooter has no body, so a full bind and a refresh do the same work.
        bindComment();
        bindFooter();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindComment();
    }

    @Override
    protected void onDestroy() {
        userIdView = null;
        contentView = null;
        ratingBar = null;
    }

    private void bindComment() {
        BookReview comment = getItem().getData();
        userIdView.setText(comment.getBookCommentsByUserID());
        String c = comment.getBookComments();
        try {
            // Decodes with the platform default charset, which also turns + into a space; if
            // decoding throws, the stack trace is printed and the raw stored text is shown
            // instead.
            c = URLDecoder.decode(c, Charset.defaultCharset().name());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        renderer.setCommentText(c, null, null, contentView);
        String dstr = comment.getBookCommentsDate();
        // Keeps only the first ten characters, so a value in the yyyy-MM-dd HH:mm:ss form shows as
        // yyyy-MM-dd; null, or a string whose trimmed length is under ten, is shown as it is.
        if(dstr != null && dstr.trim().length() >= 10) {
            dstr = dstr.substring(0, 10);
        }
        timeView.setText(dstr);

        ratingBar.setNumStars(5);
        // The stored rating is halved onto the five-star bar, and the 1.0f factor makes the
        // division floating-point, so an integer rating of 7 gives 3.5 stars rather than 3.
        float rating = comment.getBookRating() * 1.0f / 2;
        ratingBar.setRating(rating);
    }

    private void bindFooter() {

    }

}
