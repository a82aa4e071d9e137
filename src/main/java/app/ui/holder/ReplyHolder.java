/*
 * Binds a BookComment into a reply row. The row shows like and comment counts, the book title in
 * 《》, and the decoded intro and content rendered by HighlightTextHelper into two expandable views.
 * Both views report highlight clicks to this holder. A keyword click whose text starts with 《
 * opens a book-list search for the bracketed name, and mention clicks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.book.BookInfo;

import com.app.R;
import com.kk.activity.BookListActivityV2;
import com.zalratec.model.BookComment;
import com.app.util.HighlightTextHelper;
import com.kk.widget.ExpandableSpanTextView;

import app.util.StringUtils;

/**
 * Item的界面对应者-处理相关数据绑定使用
 */
public class ReplyHolder extends com.kk.base.BaseItemHolder<BookComment, Void> implements ExpandableSpanTextView.HighlightListener{

    private ExpandableSpanTextView replyText;
    private ExpandableSpanTextView sourceText;
    private TextView bookName;
    private TextView likeCount;
    private TextView commentCount;
    /**
     * One helper per holder, reused for both text views on each bind.
     */
    private HighlightTextHelper highlighter = new HighlightTextHelper();

    public ReplyHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {
        sourceText = (ExpandableSpanTextView) find(R.id.item_my_replay_group_list_source);
        replyText = (ExpandableSpanTextView) find(R.id.item_my_replay_group_list_replay);
        bookName = (TextView) find(R.id.item_my_replay_group_list_book_name);
        likeCount = (TextView) find(R.id.item_my_replay_group_list_well);
        commentCount = (TextView) find(R.id.item_my_replay_group_list_commentNum);

        // Both views send highlight clicks here. Link clicks are ignored in onMentionClick.
        sourceText.setOnHighlightTextListener(this);
        replyText.setOnHighlightTextListener(this);
    }

    @Override
    protected void onBindItem() {
        BookComment reply = getItem().getData();
        // Null data returns before any view is touched, so the row keeps its previous content.
        if (reply == null) return;
        BookInfo book = reply.getBook();

        // Both counts are shown after a fixed label, for example "点赞 12".
        likeCount.setText("点赞 " + reply.getRank());
        commentCount.setText("评论 " + reply.getReply());
        bookName.setText("《" + book.getTitle() + "》");
        // The intro goes to replyText and the content to sourceText, each decoded with
        // StringUtils.decode first.
        highlighter.setCommentText(StringUtils.decode(reply.getIntro()), null, null, replyText);
        highlighter.setCommentText(StringUtils.decode(reply.getContent()), null, null, sourceText);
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

    @Override
    protected void onDestroy() {
    }

    @Override
    public void onMentionClick(String uri, String extraItemId) {

    }

    @Override
    public void onKeywordClick(String btnName) {
        // 点击书名时按书名搜索书单
        if (btnName.startsWith("《")) {
            // The first and last characters are removed, so "《Title》" is searched as "Title".
            getMyContext().startActivity(BookListActivityV2.searchIntent(getMyContext(), btnName.substring(1, btnName.length() -1)));
        }
    }
}
