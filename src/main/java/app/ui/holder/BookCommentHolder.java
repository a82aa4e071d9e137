/*
 * Shows one book comment in a list row: the book title wrapped in 《》, like and reply counts, a
 * halved rating, and the decoded comment text styled through HighlightTextHelper. onInitViews
 * registers the holder as the highlight listener of the comment view, so taps on highlighted text
 * come back to onKeywordClick, which opens a book search for a 《》-wrapped title. Binding and
 * refreshing both run bindComment.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookListActivityV2;
import com.zalratec.model.BookComment;
import com.app.util.HighlightTextHelper;
import com.kk.widget.ExpandableSpanTextView;

import app.book.BookInfo;
import com.kk.base.BaseItemHolder;
import app.util.StringUtils;

public class BookCommentHolder extends BaseItemHolder<BookComment, Void> implements ExpandableSpanTextView.HighlightListener {

    /**
     * 显示书名的控件
     */
    private TextView bookNameView;

    /**
     * 显示评论内容的控件
     */
    private ExpandableSpanTextView commentView;

    /**
     * 显示评分的控件
     */
    private RatingBar ratingBar;

    private TextView likeView;

    private TextView replyView;

    /**
     * 文本样式工具
     */
    private HighlightTextHelper textFormatter = new HighlightTextHelper();

    public BookCommentHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        ratingBar = (RatingBar) find(R.id.item_book_club_myComment_list_rating);
        likeView = (TextView) find(R.id.item_book_club_myComment_list_well);
        replyView = (TextView) find(R.id.item_book_club_myComment_list_commentNum);
        bookNameView = (TextView) find(R.id.item_book_club_myComment_list_book_name);
        commentView = (ExpandableSpanTextView) find(R.id.item_book_club_myComment_list_comment);
        // Without this registration, highlighted keywords in the comment would not call back into
        // onKeywordClick or onMentionClick.
        commentView.setOnHighlightTextListener(this);
    }

    @Override
    protected void onBindItem() {
        bindComment();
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

    }

    ///////////////////////////BINDERS////////////////////////////////////

    private void bindComment() {
        BookComment comment = getItem().getData();
        // A null comment returns before any view is set, so the row keeps whatever was bound to it
        // before.
        if (comment == null) {
            return;
        }

        BookInfo book = comment.getBook();
        // The 《》 wrapping matches what onKeywordClick strips before searching.
        bookNameView.setText("《" + book.getTitle() + "》");
        likeView.setText("点赞 " + comment.getRank());
        replyView.setText("评论 " + comment.getReply());
        // The ranking is halved onto the bar, so a ranking of 8 shows 4 stars.
        ratingBar.setRating(comment.getRanking() / 2);

        // 使用工具类对评论内容进行样式化
        textFormatter.setCommentText(StringUtils.decode(comment.getContent()), null, null, commentView);
    }

    ///////////////////////////CALLBACKS/////////////////////////////////////

    @Override
    public void onMentionClick(String key, String token) {

    }

    @Override
    public void onKeywordClick(String title) {
        // Only keywords starting with 《 trigger a search; the first and last characters are cut
        // off, so "《Title》" searches for "Title", and any other keyword is ignored.
        if (title.startsWith("《")) {
            title = title.substring(1, title.length() - 1);
            getMyContext().startActivity(BookListActivityV2.searchIntent(getMyContext(), title));
        }
    }
}
