/*
 * Binds either a BookComment or a Post to a comment row and turns taps on the avatar and on
 * highlighted text into navigation. bindItem fills the text through bindComment and then the
 * avatar through bindAvatar, while refreshView repeats only the text. The binders and the avatar
 * click all branch on the runtime type of the item's data, and any other type leaves the views
 * unchanged. The highlight listener is registered only when the content view is an
 * ExpandableSpanTextView.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.PersonHomePageActivityNew;
import com.zalratec.model.BookComment;
import com.zalratec.model.Post;
import com.zalratec.model.UserProfile3;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.kk.base.BaseViewHolder;
import com.kk.widget.ExpandableSpanTextView;

import app.api.ImageUrlUtil;
import app.util.NumberUtil;
import app.util.StringUtils;

public class CommentHolder extends BaseViewHolder implements ExpandableSpanTextView.HighlightListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView signView;
    private RatingBar ratingBar;
    private TextView contentView;
    private TextView dateView;
    private TextView praiseView;
    private TextView replyView;
    private HighlightTextHelper spanFormatter;


    /**
     * Holds true until the constructor replaces it with whether a stored config flag equals 1.
     * When true, only keywords starting with 《 open a search; when false, every keyword does.
     */
    private boolean bookTitleLinks = true;

    public CommentHolder(View convertView, Context context) {
        super(convertView, context);
        spanFormatter = new HighlightTextHelper();
        bookTitleLinks = PreferenceStore.getUmengConfig().getOpenDiskGuaHao() == 1;
    }

    /**
     * Selects plain text over the span-formatted comment text. Only BookComment data reads it;
     * Post content always goes through the span helper.
     */
    private boolean fullContent = false;

    public void setFullContent(boolean fullContent) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.fullContent = fullContent;
    }

    @Override
    protected void initViews(View convertView) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        avatarView = (CircleImageView) findView(R.id.layout_comment_banner_icon_id);
        nameView = (TextView) findView(R.id.layout_comment_banner_name_id);
        signView = (TextView) findView(R.id.layout_comment_banner_sign_id);
        ratingBar = (RatingBar) findView(R.id.layout_comment_banner_rating_id);
        contentView = (TextView) findView(R.id.layout_comment_text_id);
        dateView = (TextView) findView(R.id.item_bcc_frag_list_date);
        praiseView = (TextView) findView(R.id.item_bcc_frag_list_well);
        replyView = (TextView) findView(R.id.item_bcc_frag_list_comment);
        // The rating bar only displays a score, and disabling it stops touches from changing it.
        ratingBar.setEnabled(false);
        if (contentView instanceof com.kk.widget.ExpandableSpanTextView) {
            ((com.kk.widget.ExpandableSpanTextView) contentView).setOnHighlightTextListener(this);
        }
        // The data is read at tap time, so the click follows whatever item the holder is bound to
        // then. A profile page opens only when a non-empty user id is found and a stored config
        // value equals 1; otherwise the tap does nothing.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());

                String userId = null;
                Object obj = getItem().getData();
                if (obj instanceof BookComment) {
                    userId = ((BookComment) obj).getUser().getId();
                } else if (obj instanceof Post) {
                    userId = ((Post) obj).getUser().getId();
                }
                if (StringUtils.isNotEmptyV2(userId)) {
                    if (PreferenceStore.getUmengConfig().getA2() == 1) getContext().startActivity(PersonHomePageActivityNew.createIntent(getContext(), userId));
                }
            }
        });
    }

    @Override
    protected void bindItem() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        bindComment();
        bindAvatar();
    }

    @Override
    protected void resetViews() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());

    }

    @Override
    protected void refreshView() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        bindComment();

    }

    @Override
    protected void recycleItem() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());

    }

    /**
     * For a BookComment the rating bar is shown and the signature hidden. For a Post the rating
     * bar becomes INVISIBLE, keeping its space, and the user's intro fills the signature line when
     * present. Both wrap the decoded content in quotation marks and show labelled praise and reply
     * counts.
     */
    private void bindComment() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        Object obj = getItem().getData();
        if (obj instanceof BookComment) {
            BookComment comments = (BookComment) obj;
            UserProfile3 user = comments.getUser();
            nameView.setText(user.getNick());
            ratingBar.setVisibility(View.VISIBLE);
            signView.setVisibility(View.GONE);

            // The ranking is halved before display, so a ranking of 7 becomes 3.5, then passed
            // through NumberUtil.formatNumber with one decimal place.
            float rank = NumberUtil.formatNumber(comments.getRanking() / 2f, 1);
            //没有参与评分
            if (rank < 0) {
                ratingBar.setRating(0);
            } else {
                ratingBar.setRating(rank);
            }

            praiseView.setText("点赞 " + comments.getRank());
            replyView.setText("评论 " + comments.getReply());
            HighlightTextHelper.setRelativeTime(comments.getDateMills(), dateView);
            // Both branches build the same quoted string; they differ only in whether it is set
            // directly or handed to HighlightTextHelper.
            if (fullContent) {
                final String content = "“ " + StringUtils.decode(comments.getContent()) + " ”";
                contentView.setText(content);
            } else {
                final String content = "“ " + StringUtils.decode(comments.getContent()) + " ”";
                spanFormatter.setCommentText(content, null, null, contentView);
            }

        } else if (obj instanceof Post) {
            ratingBar.setVisibility(View.INVISIBLE);
            Post comments = (Post) obj;
            UserProfile3 user = comments.getUser();
            nameView.setText(user.getNick());

            praiseView.setText("点赞 " + comments.getPraiseCount());
            replyView.setText("评论 " + comments.getReplyCount());
            HighlightTextHelper.setRelativeTime(comments.getAddTimeMills(), dateView);
            final String content = "“ " + StringUtils.decode(comments.getIntro()) + " ”";
            spanFormatter.setCommentText(content, null, null, contentView);
            String intro = user.getIntro();
            if (StringUtils.isNotEmptyV2(intro)) {
                signView.setVisibility(View.VISIBLE);
                signView.setText(intro);
            } else {
                signView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Resolves the icon from the same two data types as bindComment. An empty icon, or an
     * exception from the image loader, falls back to the default user drawable, so in those cases
     * the row does not keep another user's avatar.
     */
    private void bindAvatar() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        String icon = null;

        Object obj = getItem().getData();
        if (obj instanceof BookComment) {
            icon = ((BookComment) obj).getUser().getIcon();
        } else if (obj instanceof Post) {
            icon = ((Post) obj).getUser().getIcon();
        }

        if (StringUtils.isEmptyV2(icon)) {
            avatarView.setImageResource(R.drawable.ic_user_default);
            return;
        }
        String imageUrl = ImageUrlUtil.toImageUrl(icon);
        try {
            ImageLoaderUtil.displayDefaultImage(imageUrl, imageUrl, avatarView, R.drawable.ic_user_default);
        } catch (Exception ex) {
            if (System.currentTimeMillis() < 0L)
                System.out.println(System.currentTimeMillis());
            avatarView.setImageResource(R.drawable.ic_user_default);
        }

    }

    @Override
    public void onMentionClick(String id, String type) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
    }

    /**
     * Starts a book search with the first and last characters stripped, e.g. "《Title》" searches
     * for "Title". With bookTitleLinks false every keyword is handled this way; with it true only
     * those starting with 《 are.
     */
    @Override
    public void onKeywordClick(String bookName) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        if (!bookTitleLinks || bookName.startsWith("《")) {
            Intent it = BookListActivityV2.searchIntent(getContext(), bookName.substring(1, bookName.length() - 1));
            getContext().startActivity(it);
        }
    }
}
