/*
 * Featured review row that combines a reviewer banner (avatar, nick, rating and relative time),
 * the quoted review text, like and reply counts, and a summary of the reviewed book. bindItem
 * fills texts through bindComment and images through bindImages, while refreshView reruns only
 * bindComment. A tap on the avatar opens the reviewer's page when remote config allows it. A tap
 * on the book block opens its details, and onKeywordClick turns a tapped keyword into a book
 * search. bindComment, bindImages and onClick return early when the item data is not a
 * BookComment.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.PersonHomePageActivityNew;
import com.kk.base.BaseViewHolder;
import com.kk.base.SupperActivity;
import com.zalratec.model.BookComment;
import com.zalratec.model.UserProfile3;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.kk.widget.ExpandableSpanTextView;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.StringUtils;
import app.stats.TaggedCode;

/**
 * 精品书评item
 */
public class BoutiqueCommentViewHolder extends BaseViewHolder implements View.OnClickListener, ExpandableSpanTextView.HighlightListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private RatingBar ratingBar;
    private TextView extraView;
    private ExpandableSpanTextView contentView;
    private View bookLayout;
    private ImageView coverView;
    private TextView titleView;
    private TextView authorView;
    private TextView descView;
    private TextView wellView;
    private TextView commentView;

    private boolean guaHaoEnabled = true;
    private HighlightTextHelper renderer;

    public BoutiqueCommentViewHolder(View rootView, Context context) {
        super(rootView, context);
        renderer = new HighlightTextHelper();
        // Read once at construction; only a config value of 1 enables it. It controls which book
        // titles react in onKeywordClick.
        guaHaoEnabled = PreferenceStore.getUmengConfig().getOpenDiskGuaHao() == 1;
    }

    @Override
    protected void initViews(View rootView) {
        avatarView = (CircleImageView) findView(R.id.layout_comment_banner_icon_id);
        nameView = (TextView) findView(R.id.layout_comment_banner_name_id);
        ratingBar = (RatingBar) findView(R.id.layout_comment_banner_rating_id);
        extraView = (TextView) findView(R.id.layout_comment_banner_extra_id);
        contentView = (ExpandableSpanTextView) findView(R.id.layout_comment_text_id);
        bookLayout = findView(R.id.item_book_list_layout);
        coverView = (ImageView) findView(R.id.item_book_list_iv);
        titleView = (TextView) findView(R.id.item_book_list_title);
        authorView = (TextView) findView(R.id.item_book_list_author);
        descView = (TextView) findView(R.id.item_book_list_desc);
        wellView = (TextView) findView(R.id.item_book_comment_boutique_list_well);
        commentView = (TextView) findView(R.id.item_book_comment_boutique_list_comment);
        // Hides the checkbox, tag and category parts of the shared book-list layout, which this
        // row does not fill.
        findView(R.id.item_book_list_cb).setVisibility(View.GONE);
        findView(R.id.item_book_list_tag_first).setVisibility(View.GONE);
        findView(R.id.item_book_list_category_name).setVisibility(View.GONE);

        // Only the avatar and the book block are clickable; onClick tells them apart by identity.
        avatarView.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
    }

    @Override
    protected void bindItem() {
        bindComment();
        bindImages();
    }

    @Override
    protected void resetViews() {

    }

    @Override
    protected void refreshView() {
        bindComment();
    }

    @Override
    protected void recycleItem() {

    }

    @Override
    public void onClick(View v) {
        BookComment data = null;
        Object obj = getItem().getData();
        if(obj instanceof BookComment)
            data = (BookComment)obj;
        if(data == null)
            return;

        if(v==avatarView) {
            String userId = data.getUser().getId();
            // Opens the profile only for a non-empty user id and when the config value A2 is 1;
            // otherwise the tap does nothing.
            if(StringUtils.isNotEmptyV2(userId)&&PreferenceStore.getUmengConfig().getA2()==1) {
                getContext().startActivity(PersonHomePageActivityNew.createIntent(getContext(), userId));
            }
        }
        else if(v==bookLayout) {
            BookInfo book = data.getBook();
            // A book with an empty id is ignored. The source tag is this class's simple name plus
            // _a, and putPageFrom attaches code 019 to the intent before the activity starts.
            String bookId = book.getId();
            if(StringUtils.isEmptyV2(bookId))
                return;
            Intent intent = BookDetailsActivityV2.intentFromIds(getContext(), bookId, book.getTitle(), BoutiqueCommentViewHolder.class.getSimpleName() + "_a");
            SupperActivity.putPageFrom(TaggedCode.create("019"), intent);
            // 跳转书籍详情
            getContext().startActivity(intent);
        }
    }

    private void bindComment() {
        Object obj = getItem().getData();
        BookComment data = null;
        if(obj instanceof BookComment)
            data = (BookComment)obj;
        if(data == null)
            return;

        // bindComment expects the BookComment to carry both a user and a book, because it reads
        // from each without a check.
        UserProfile3 user = data.getUser();
        BookInfo book = data.getBook();

        //绑定Banner
        nameView.setText(user.getNick());
        // The ranking is halved to fit the five-star bar; for example, 10 gives 5 stars.
        ratingBar.setRating(data.getRanking() / 2);
        wellView.setText("点赞 " + data.getRank());
        commentView.setText("评论 " + data.getReply());
        titleView.setText(book.getTitle());
        authorView.setText(book.getAuthor());
        descView.setText(book.getDesc());
        // Content is passed through StringUtils.decode and wrapped in curly quotes padded with
        // spaces before HighlightTextHelper renders it.
        renderer.setCommentText("“ " + StringUtils.decode(data.getContent()) + " ”", null, null, contentView);
        HighlightTextHelper.setRelativeTime(data.getDateMills(), extraView);
    }

    private void bindImages() {
        Object obj = getItem().getData();
        BookComment data = null;
        if(obj instanceof BookComment)
            data = (BookComment)obj;
        if(data == null)
            return;

        loadAvatar(data.getUser().getIcon());
        loadCover(data.getBook().getImg());
    }

    private void loadAvatar(String iconPath) {
        // An empty path, or any exception while building the URL or starting the load, falls back
        // to ic_user_default, and the loader is also given that drawable as its default.
        if(StringUtils.isEmptyV2(iconPath)) {
            avatarView.setImageResource(R.drawable.ic_user_default);
            return;
        }

        try {
            String url = ImageUrlUtil.toImageUrl(iconPath);
            ImageLoaderUtil.displayDefaultImage(url, url, avatarView, R.drawable.ic_user_default);
        }
        catch(Exception e) {
            avatarView.setImageResource(R.drawable.ic_user_default);
        }
    }

    private void loadCover(String coverPath) {
        // Same fallback scheme as loadAvatar, but using the ic_bk_03 book placeholder.
        if(StringUtils.isEmptyV2(coverPath)) {
            coverView.setImageResource(R.drawable.ic_bk_03);
            return;
        }

        try {
            String url = ImageUrlUtil.toImageUrl(coverPath);
            ImageLoaderUtil.displayDefaultImage(url, url, coverView, R.drawable.ic_bk_03);
        }
        catch(Exception e) {
            coverView.setImageResource(R.drawable.ic_bk_03);
        }
    }

    /**
     * Mention taps are ignored.
     */
    @Override
    public void onMentionClick(String span, String obj) {

    }

    @Override
    public void onKeywordClick(String text) {
        // With the flag off, any keyword has its first and last characters stripped before the
        // search, so 《Title》 searches Title. With the flag on, only keywords starting with 《
        // trigger a search and others do nothing. Either way, the text needs at least two
        // characters, or substring throws.
        if(!guaHaoEnabled) {
            String title = text.substring(1, text.length() - 1);
            getContext().startActivity(BookListActivityV2.searchIntent(getContext(), title));
        }
        else {
            if(text.startsWith("《")) {
                String title = text.substring(1, text.length() - 1);
                getContext().startActivity(BookListActivityV2.searchIntent(getContext(), title));
            }
        }
    }


}
